/*
 * Covers the splash consent links, the web pages, the settings screen, feedback, account removal
 * and the usage dialog, all against StubServer, whose base URL server() keeps. Web pages are
 * checked through the WebView shadow: finishedPage plays a finished load and returns the last
 * script the activity evaluated, which is how token injection is tested. Network replies come back
 * on background threads, so waitFor polls in real time while draining the main looper. Timed exits
 * are instead driven by idle on simulated time.
 */
package com.lf.power.quick.charge

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.lf.power.quick.charge.agreement.AgreementPrefs
import com.lf.power.quick.charge.agreement.SettingsManager
import com.lf.power.quick.charge.dialog.DeleteUserDialog
import com.lf.power.quick.charge.dialog.UnregisterAccountDialog
import com.lf.power.quick.charge.ui.mine.WSAboutUsActivity
import com.lf.power.quick.charge.ui.mine.WSFeedbackActivity
import com.lf.power.quick.charge.ui.mine.WSMeActivity
import com.lf.power.quick.charge.ui.mine.WSUsageDialogActivity
import com.lf.power.quick.charge.ui.splash.AgreementDialog
import com.lf.power.quick.charge.ui.splash.SplashActivityZs
import com.lf.power.quick.charge.ui.web.OtherH5Activity
import com.lf.power.quick.charge.ui.web.UserH5Activity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** S2, S4, S5 and the settings jobs M1–M5, against the local stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    private lateinit var base: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        // Every asserted page URL is built from this base, so pages must come from the returned
        // address.
        base = StubServer.start()
    }

    /** Each test builds a new XTMyApplication, which starts Koin again. */
    @After
    fun koin() = stopKoin()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets background work (HTTP on Dispatchers.IO) finish and runs what it posts to the main thread. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Unlike idle, this waits in wall-clock time, up to ten seconds, and fails with the given
        // message if done never becomes true.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    private fun loadedUrl(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    /** Plays the web engine: a page at [url] has finished loading; returns the script then handed to it. */
    private fun finishedPage(activity: Activity, url: String): String? {
        val web = activity.findViewById<WebView>(R.id.webView)
        // Calls the app's own WebViewClient; the returned script stays null if nothing has been
        // evaluated on this WebView.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        return shadowOf(web).lastEvaluatedJavascript
    }

    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // Consumes the oldest recorded start, so two starts from one screen are read in order.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun consentLinksOpenTheAgreementPagesThatTheConfigApiNamed() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // The consent links need the agreement addresses from the config API, so the test waits
        // until they are stored.
        waitFor("agreement config stored") { MmkvUtils.getString("user_agreement") != null }
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(com.lf.power.quick.R.id.tv_agreement)
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // Exactly two clickable spans: index 0 opens the privacy page and index 1 the user
        // agreement.
        assertEquals(2, links.size)

        links[0].onClick(text)
        assertEquals(base + "agreement/privacy.html", loadedUrl(started(splash, UserH5Activity::class.java)))
        links[1].onClick(text)
        val user = started(splash, UserH5Activity::class.java)
        val page = loadedUrl(user)
        assertEquals(base + "agreement/user.html", page)
        // Fetches the page from StubServer to confirm the URL really serves the agreement text.
        assertTrue(URL(page).readText().contains("用户服务协议"))
        // The token goes to the app's own host only, not to a page a link led elsewhere.
        assertNull(finishedPage(user, "https://www.example.com/"))
        // Finishing the app's own page evaluates a script that writes the token into localStorage.
        assertTrue(finishedPage(user, page)!!.contains("localStorage.setItem('token'"))
    }

    @Test
    fun manifestsManageSpaceScreenOpens() {
        // The manage-space activity named in the manifest must start and stay open.
        val name = app.packageManager.getApplicationInfo(app.packageName, 0).manageSpaceActivityName
        val screen = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        assertFalse(screen.isFinishing)
    }

    @Test
    fun otherH5LoadsItsUrlAndGoMainReturnsOk() {
        val url = base + "agreement/sdk_list.html"
        val page = Robolectric.buildActivity(OtherH5Activity::class.java,
            Intent(app, OtherH5Activity::class.java).putExtra("url", url)).setup().get()
        assertEquals(url, loadedUrl(page))
        // The token goes to the app's own host only, not to a page at another address.
        assertNull(finishedPage(page, "https://www.example.com/"))
        assertTrue(finishedPage(page, url)!!.contains("localStorage.setItem('token'"))
        // The object registered under the name android is the activity itself. Calling goMain as a
        // page would sets RESULT_OK and finishes it.
        val bridge = shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("android")
        (bridge as OtherH5Activity).goMain()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }

    @Test
    fun settingsPushToggleIsStoredAndVersionAndUpdateShow() {
        val me = Robolectric.buildActivity(WSMeActivity::class.java).setup().get()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("V $version", me.findViewById<TextView>(R.id.tv_version).text.toString())
        val push = me.findViewById<View>(R.id.iv_check)
        // The push switch starts off, and each click flips both the view's selected state and the
        // flag in SettingsManager.
        assertFalse(push.isSelected)
        push.performClick()
        assertTrue(push.isSelected && SettingsManager.getInstance().isPersonPush)
        push.performClick()
        assertFalse(push.isSelected || SettingsManager.getInstance().isPersonPush)
        // A flag set outside the screen shows on a newly built WSMeActivity, so the screen reads
        // it when created.
        SettingsManager.getInstance().isPersonPush = true
        assertTrue(Robolectric.buildActivity(WSMeActivity::class.java).setup().get()
            .findViewById<View>(R.id.iv_check).isSelected)

        // The update row only reports the current version in a toast.
        me.findViewById<View>(R.id.rl_update1).performClick()
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsAgreementsAndAboutUsOpen() {
        val me = Robolectric.buildActivity(WSMeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_invite1).performClick()
        val user = started(me, UserH5Activity::class.java)
        // Polls rather than asserting at once, so a load that happens after background work posts
        // back is still seen.
        waitFor("user agreement loaded") { loadedUrl(user) == base + "agreement/user.html" }
        me.findViewById<View>(R.id.rl_ys).performClick()
        val privacy = started(me, UserH5Activity::class.java)
        waitFor("privacy policy loaded") { loadedUrl(privacy) == base + "agreement/privacy.html" }

        me.findViewById<View>(R.id.rl_gywm).performClick()
        val about = started(me, WSAboutUsActivity::class.java)
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The about screen prints the version with no space after V, unlike the settings row.
        assertEquals("V$version", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun feedbackChecksTheFormSendsItAndToastsTheAnswer() {
        val screen = Robolectric.buildActivity(WSFeedbackActivity::class.java).setup().get()
        val idea = screen.findViewById<EditText>(R.id.et_idea)
        val phone = screen.findViewById<EditText>(R.id.et_phone)
        val commit = screen.findViewById<View>(R.id.tv_commit)
        commit.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("12812345678")
        idea.setText("充电太慢")
        commit.performClick()
        // A number starting 128 is rejected like an empty one, so the phone check runs before the
        // content check.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13812345678")
        idea.setText("   ")
        commit.performClick()
        // Content of only spaces counts as empty, so content is trimmed before the check.
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // None of the rejected forms reached the server.
        assertTrue(StubServer.feedback.isEmpty())

        idea.setText(" 充电太慢 ")
        // Choosing rb_qt is sent as feedbackType 99.
        screen.findViewById<RadioButton>(R.id.rb_qt).isChecked = true
        commit.performClick()
        // The screen finishes only once the server answers, so finishing marks the reply.
        waitFor("feedback answered") { screen.isFinishing }
        val sent = StubServer.feedback.last()
        // Surrounding spaces are trimmed from the content that is sent.
        assertEquals("充电太慢", sent["content"].asString)
        assertEquals("13812345678", sent["contactInformation"].asString)
        assertEquals(99, sent["feedbackType"].asInt)
        assertEquals("感谢您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackFailureStaysSilentAndServiceDialogCopiesTheNumber() {
        val screen = Robolectric.buildActivity(WSFeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        screen.findViewById<EditText>(R.id.et_idea).setText("无法连接")
        // Points the host at an address the test expects to refuse connections; the finally block
        // restores the base.
        System.setProperty("api.host.1", "http://127.0.0.1:1/")
        try {
            screen.findViewById<View>(R.id.tv_commit).performClick()
            // A real sleep lets the failing request end on its background thread before the looper
            // is drained.
            Thread.sleep(1500)
            idle(100)
        } finally {
            System.setProperty("api.host.1", base)
        }
        assertFalse(screen.isFinishing)
        // Robolectric clears toasts between tests, so null means a failed send shows no toast at
        // all.
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // The contact row opens a dialog whose copy button puts the service number on the
        // clipboard and toasts.
        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.lf.power.quick.R.id.tv_copy).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    /** Signs in as agreed, with push on, and opens settings over another screen. */
    private fun settingsOverAnotherScreen(): Pair<Activity, WSMeActivity> {
        // Consent and push are set on so the exit tests can see both cleared. The screen below
        // settings checks that the exit closes every open activity, not only settings.
        AgreementPrefs.setAgreed(true)
        SettingsManager.getInstance().isPersonPush = true
        val below = Robolectric.buildActivity(WSAboutUsActivity::class.java).setup().get()
        return below to Robolectric.buildActivity(WSMeActivity::class.java).setup().get()
    }

    private fun assertExitsAfterThreeSeconds(below: Activity, me: Activity) {
        // At 2.9 s of simulated time nothing has happened yet. By 3.1 s both screens are
        // finishing, and consent and push are cleared.
        idle(2900)
        assertFalse(me.isFinishing)
        assertTrue(AgreementPrefs.isAgreed())
        idle(200)
        assertTrue(me.isFinishing && below.isFinishing)
        assertFalse(AgreementPrefs.isAgreed() || SettingsManager.getInstance().isPersonPush)
        // A fresh splash shows the agreement dialog again, showing that consent was reset in
        // storage.
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }

    @Test
    fun unregisterThroughBothDialogsExitsAndResetsConsent() {
        val (below, me) = settingsOverAnotherScreen()
        me.findViewById<View>(R.id.rl_account_unregist).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask is UnregisterAccountDialog)
        ask.findViewById<View>(com.lf.power.quick.R.id.tv_sure).performClick()
        // Unregistering takes two confirmations: the first dialog's sure button opens a second,
        // different dialog, whose sure starts the exit.
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm !== ask && confirm.isShowing)
        assertEquals("确认注销", confirm.findViewById<TextView>(com.lf.power.quick.R.id.tv_title).text.toString())
        confirm.findViewById<View>(com.lf.power.quick.R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfterThreeSeconds(below, me)
    }

    @Test
    fun revokingTheAgreementExitsAndResetsConsent() {
        val (below, me) = settingsOverAnotherScreen()
        me.findViewById<View>(R.id.rl_delete_user).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DeleteUserDialog && dialog.isShowing)
        dialog.findViewById<View>(com.lf.power.quick.R.id.tv_sure).performClick()
        // Revoking takes one dialog, which closes on confirm before the exit countdown.
        assertFalse(dialog.isShowing)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfterThreeSeconds(below, me)
    }

    @Test
    fun usageDialogSitsAtTheBottomAndAnimates() {
        val screen = Robolectric.buildActivity(WSUsageDialogActivity::class.java).setup().get()
        // After setup the window sits at the bottom, and its frame animation is already running
        // with more than one frame.
        assertEquals(Gravity.BOTTOM, screen.window.attributes.gravity)
        val anim = screen.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertTrue(anim.isRunning && anim.numberOfFrames > 1)
    }
}
