package base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvivio.pdf.base.AppManager
import com.ixvivio.pdf.utils.LanguageUtils

/**
 * Base of the XML-view screens: the app language and the activity stack as in BaseActivity.
 */
open class PdfBaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.getAttachBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.removeActivity(this)
    }
}
