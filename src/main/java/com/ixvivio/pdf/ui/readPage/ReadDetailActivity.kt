/*
 * Reads a document's text aloud one sentence at a time and shows the whole text with the spoken
 * sentence highlighted. onCreate takes text from the "content" extra or, failing that, from every
 * page of the PDF under "path". It splits the text with splitIntoSentences and calls
 * playSentence(0). playSentence fetches audio for one sentence through
 * NetworkManager.uploadTtsText and plays it with playMp3File, whose completion advances mIndex and
 * plays the next sentence until the list runs out and the activity finishes. The Compose states
 * mIndex and isPlaying drive the highlight and the floating button, while the plain flag isError
 * tells that button whether to resume the player or fetch audio again.
 */
package com.ixvivio.pdf.ui.readPage

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.network.NetworkManager
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.utils.PdfUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import kotlinx.coroutines.launch

class ReadDetailActivity : BaseActivity() {
    /**
     * Sentences in display and playback order; mIndex indexes into this same list.
     */
    lateinit var list: List<String>
    /**
     * Player for the current sentence, created anew for each sentence and set to null when one
     * completes, so pause and start calls on it do nothing between sentences.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Index of the sentence being spoken and highlighted; as Compose state, changing it recomposes
     * the list, and it reaches list.size after the last sentence.
     */
    private val mIndex = mutableIntStateOf(0)
    /**
     * True shows the stop icon on the floating button, false the play icon.
     */
    private var isPlaying = mutableStateOf(true)
    /**
     * Set when fetching or preparing audio fails and cleared after a successful fetch; it is not
     * Compose state and is only read in the button's click handler.
     */
    private var isError = false

    private fun playSentence(index: Int) {
        // An index past the last sentence means everything has been spoken, so the screen closes;
        // with an empty list this happens on the very first call from onCreate.
        if (index >= list.size) {
            finish()
            return
        }

        lifecycleScope.launch {
            // Local counter so the completion callback advances from the index this call started
            // with.
            var i = index
            NetworkManager.uploadTtsText(
                context = this@ReadDetailActivity,
                text = list[index],
            ).await()?.let {
                // A non-null result means audio was obtained; after it plays, the next index is
                // stored and played, chaining 0, 1, 2 and so on until the index equals list.size.
                isError = false
                val path = it.path
                // 调用播放函数并在完成后回调
                playMp3File(path) {
                    // 播放完成后执行的回调
                    i++
                    mIndex.intValue = i
                    playSentence(mIndex.intValue)
                }
            } ?: let {
                // A null result stops the chain and flags an error, so the play button fetches
                // this same sentence again instead of resuming a player.
                isPlaying.value = false
                isError = true
            }
        }
    }

    private fun playMp3File(filePath: String, complete: () -> Unit) {
        // prepare() is synchronous, so playback starts only once the file is ready; a failure in
        // any step lands in the catch and flags an error.
        try {
            // 创建MediaPlayer实例
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(filePath) // 设置数据源
            mediaPlayer?.prepare() // 准备播放器
            mediaPlayer?.start() // 开始播放
            Log.d("TAG", "开始播放: ")
            isPlaying.value = true
        } catch (e: Exception) {
            e.printStackTrace()
            isPlaying.value = false
            isError = true
        }

        // 设置播放完成的监听器
        mediaPlayer?.setOnCompletionListener {
            // The player is released before the callback runs, and the next sentence's playMp3File
            // creates a fresh one.
            mediaPlayer?.release()
            mediaPlayer = null // 释放引用
            complete.invoke() // 调用回调通知播放完毕
        }
    }

    /**
     * Each sentence gets its own Text in a vertically scrolling column, and only the one at
     * coloredIndex is coloured; an index outside the list, such as list.size after the last
     * sentence, highlights nothing.
     */
    @Composable
    fun ColoredTextList(
        textList: List<String>,
        coloredIndex: Int,
        coloredColor: Color
    ) {
        Column(
            Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            textList.forEachIndexed { index, line ->
                val annotatedString = buildAnnotatedString {
                    if (index == coloredIndex) {
                        // 使用 withStyle 来设置选中项的颜色
                        withStyle(style = MaterialTheme.typography.bodyLarge.toSpanStyle().copy(color = coloredColor)) {
                            append(line)
                        }
                    } else {
                        append(line) // 其他项保持默认样式
                    }
                }

                Text(
                    text = annotatedString,
                    fontSize = 15.sp
                )
            }
        }
    }

    // 使用分隔符正则表达式匹配句子边界，将文本拆分为句子
    fun splitIntoSentences(text: String): List<String> {
        // 定义正则表达式，匹配一个句子结束符（两侧都是数字的小数点除外）
        val sentenceRegex = "[。！？!?]|(?<!\\d)\\.|\\.(?!\\d)".toRegex()

        // 使用正则表达式将文本分割成句子
        return text.split(sentenceRegex).map { it.trim() }.filter {
            // The regex splits on each listed ender and on any period without a digit on both
            // sides, and split drops the enders. "Pi is 3.14. Next" gives ["Pi is 3.14", "Next"],
            // and trimming plus dropping blanks turns "Hi!? Ok." into ["Hi", "Ok"].
            it.isNotEmpty()
        }.flatMap { sentence ->
            // 将超过1000个字符的句子再进行分割
            if (sentence.length > 1000) {
                // 使用正则表达式保留句子结束符
                val splitLongSentence =
                    sentence.split("(?<=[。！？.!?])".toRegex())
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                // Pieces over 1000 characters are cut again right after any remaining ender
                // character, which stays on the left part; a piece with none stays whole.
                splitLongSentence // 重新分割长句子
            } else {
                listOf(sentence) // 不需要进一步分割
            }
        }.filter { !isNumberWithDot(it) }
    }

    /**
     * Matches only digits followed by a dot with optional whitespace, e.g. "3." and "12 ." match
     * while "3.14" and "12" do not; splitIntoSentences drops such pieces, so they are neither
     * shown nor spoken.
     */
    fun isNumberWithDot(str: String): Boolean {
        val regex = "^\\d+\\s*\\.\\s*$".toRegex()
        return regex.matches(str)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ReadActivity is this screen started with a PdfFile under "path": every page's text is read.
        val pdfFile = intent.getParcelableExtra<PdfFile>("path")
        // Newlines, including the page separators added by readPdfText, become spaces so that
        // sentences can run across lines and pages.
        var content = intent.getStringExtra("content") ?: pdfFile?.let { readPdfText(it.filePath) } ?: ""
        content = content.replace("\n", " ")
        // The title falls back to the PDF's fileName, then to an empty string.
        val title = intent.getStringExtra("title") ?: pdfFile?.fileName ?: ""

        // Must be assigned before playSentence(0), which reads the lateinit list.
        list = splitIntoSentences(content)

        App.firebaseEvent("speak_show", "朗读页面展示") { }

        // The first fetch runs in a coroutine, so the content below is set while audio is still
        // loading.
        playSentence(0)

        setContent {
            Box(
                Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                ) {

                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CoilAsyncImage(
                            Modifier
                                .composeClick {
                                    App.firebaseEvent("speak_click", "朗读页面点击 back"){
                                        it.param("speak_action","back")
                                    }
                                    onBackPressedDispatcher.onBackPressed()
                                }
                                .size(25.dp),
                            model = R.drawable.icon_arrow
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        CoilAsyncImage(
                            Modifier.size(20.dp),
                            model = R.drawable.icon_sound
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = title, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    // Reading mIndex here subscribes this content to it, so each advance
                    // re-renders the highlight.
                    ColoredTextList(list, mIndex.value, Color(0xFF9E090F))
                }

                val playRes = if (isPlaying.value) {
                    R.drawable.icon_float_stop
                } else {
                    R.drawable.icon_float_play
                }

                CoilAsyncImage(
                    Modifier
                        .padding(bottom = 100.dp)
                        .align(Alignment.BottomEnd)
                        .size(84.dp).composeClick {
                            // Once the index has passed the end, a tap restarts reading from the
                            // first sentence.
                            if (mIndex.value >= list.size) {
                                playSentence(0)
                            } else {
                                if (isPlaying.value) {
                                    // Pausing keeps the player and its position, so a later tap
                                    // resumes the same sentence with start().
                                    mediaPlayer?.pause()
                                    App.firebaseEvent("speak_click", "朗读页面点击 stop"){
                                        it.param("speak_action","stop")
                                    }
                                    isPlaying.value = false
                                } else {

                                    // After an error there is no usable player, so the current
                                    // sentence is fetched again rather than resumed.
                                    if (isError) {
                                        playSentence(mIndex.value)
                                    } else {
                                        mediaPlayer?.start()
                                        isPlaying.value = true
                                    }
                                }
                            }

                        },
                    model = playRes
                )

            }
        }
    }

    private fun readPdfText(path: String): String {
        // The page count comes from loading the document once; any failure to load gives 0 pages
        // and so an empty string.
        val pages = runCatching { PDDocument.load(File(path)).use { it.numberOfPages } }.getOrDefault(0)
        // Page indexes are passed 0-based to PdfUtils.extractTextFromPdf, and the results are
        // joined with newlines, which onCreate turns into spaces.
        return (0 until pages).joinToString("\n") { PdfUtils.extractTextFromPdf(path, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees any player still held when the screen is destroyed.
        mediaPlayer?.release()
    }
}
