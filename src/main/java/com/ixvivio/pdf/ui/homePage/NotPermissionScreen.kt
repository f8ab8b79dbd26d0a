/*
 * Composable screen shown when the file permission is missing, with a top bar, a denial icon,
 * explanatory text and a continue button. Tapping the button logs an analytics event, then runs
 * the file permission check inside the hosting activity's lifecycle scope. On success it loads the
 * phone's PDFs through the view model's companion extension and navigates to the "home" route.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController

import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

import kotlinx.coroutines.launch

@Composable
fun NotPermissionScreen(
    navController: NavHostController,
    mainViewModel: MainViewModel,
) {
    // The host context must be a BaseActivity; any other context makes this cast throw
    // ClassCastException.
    val mActivity = LocalContext.current as BaseActivity
    Column (
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ){
        // The background comes before statusBarsPadding, so white fills the area behind the status
        // bar while the top bar is pushed below it.
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight().background(Color.White).statusBarsPadding()) {
            // 导航栏
            TopBarView(mainViewModel = mainViewModel, transparent = true, navController)
        }
        // This spacer, the middle column and the two lower spacers each weigh 1. The top bar and
        // button are measured first, and the leftover height splits into four equal parts: with
        // 800dp left over, each part gets 200dp.
        Spacer(modifier = Modifier.weight(1f))
        Column(modifier = Modifier
            .padding(horizontal = 44.dp)
            .fillMaxWidth()
            .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally) {
            CoilAsyncImage(
                modifier = Modifier.size(65.dp, 52.dp),
                model = R.drawable.icon_denied
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(text = stringResource(id = R.string.permission_denied), fontSize = 20.sp, fontWeight = FontWeight.Bold)

            Spacer(modifier = Modifier.height(8.dp))

            // The app name is passed as the format argument of the permission message.
            Text(text = stringResource(id = R.string.needs_storage_permission_to_access, stringResource(id = R.string.app_name)), color = ColorPdf.gray, fontSize = 15.sp, textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.weight(1f))
        MyButton(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .fillMaxWidth()
                .height(50.dp),
            text = stringResource(id = R.string.continues),
            textColor = Color.White,
            bgColor = ColorPdf.OKBtn,
            onclick = {
                App.firebaseEvent("reject_cllick", "权限索取-拒绝提升页面点击"){}
                mActivity.lifecycleScope.launch {
                    PdfUtils.checkFilePermission(mActivity = mActivity, success = {
                        //通过权限
                        //拿到手机的数据
                        with(MainViewModel){
                            // with(MainViewModel) brings the companion object into scope, so its
                            // extension fetchPhonePdf can be called on the activity. Loading
                            // starts before the navigation to home.
                            mActivity.fetchPhonePdf()
                        }
                        navController.navigate("home")
                    })
                }
            }
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}
