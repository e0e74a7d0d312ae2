/*
 * Drives the splash and main screens under Robolectric: first start shows the consent dialog,
 * agreeing starts analytics and after a delay opens MainActivity, a re-created home keeps one home
 * fragment, and a later start asks no more. Cancelling the dialog finishes the splash without
 * moving on, and two back presses close the main screen. The StubServer is started before each
 * test and Koin is stopped after it.
 */
package com.lf.power.quick.charge

import android.os.Looper
import android.widget.TextView
import com.lf.power.quick.charge.agreement.AgreementPrefs
import com.lf.power.quick.charge.ui.MainActivity
import com.lf.power.quick.charge.ui.home.WSHomeFragment
import com.lf.power.quick.charge.ui.splash.AgreementDialog
import com.lf.power.quick.charge.ui.splash.SplashActivityZs
import com.lf.stub.server.StubServer
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** S1 start (consent, home, later start) and S3 (back twice). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @Before
    fun server() {
        StubServer.start()
    }

    @After
    fun tearDown() {
        // Each test's new application starts Koin again, so the context has to be stopped between
        // tests.
        org.koin.core.context.stopKoin()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun firstStartAsksConsentAgreeOpensHomeAndLaterStartSkipsIt() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        // Analytics must stay off until the user agrees.
        assertFalse(UMConfigure.isInitialized(splash.application))

        // The dialog's ids come from com.lf.power.quick.R, a different R class from this
        // package's.
        dialog.findViewById<TextView>(com.lf.power.quick.R.id.tv_agree).performClick()
        assertTrue(AgreementPrefs.isAgreed())
        assertTrue(UMConfigure.isInitialized(splash.application))
        assertFalse(dialog.isShowing)
        // No activity after 2900 ms but one after 3100 ms puts the splash delay between those two
        // times.
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash finishes itself once it has started the main screen.
        assertTrue(splash.isFinishing)
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertTrue(home.get().supportFragmentManager.findFragmentById(R.id.fl_container) is WSHomeFragment)
        // Re-created (a theme or language switch): the restored home fragment is the only one.
        val again = home.recreate().get().supportFragmentManager
        // Counting catches a second home fragment added on top of the restored one.
        assertEquals(1, again.fragments.count { it is WSHomeFragment })
        assertTrue(again.findFragmentById(R.id.fl_container) is WSHomeFragment)

        // An unchanged count of shown dialogs means the saved agreement keeps the later start from
        // asking again.
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun cancelClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.lf.power.quick.R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgreed())
        // 3500 ms is past the 3100 ms window, so no delayed start comes after a cancel either.
        idle(3500)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only warns with a toast.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // No idle between the presses, so the second falls inside the window and finishes the
        // activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
