/*
 * Launch screen that sets a transparent, light-mode status bar, opens ActivityMain and finishes
 * itself.
 */
package com.hl.uhf.views

import android.content.Intent
import android.os.Bundle
import com.zalroro.baselibrary.base.VBBaseActivity
import com.hl.uhf.databinding.ActivitySplashBinding
import com.jaeger.library.StatusBarUtil

class ActivitySplash: VBBaseActivity<ActivitySplashBinding>(ActivitySplashBinding::inflate) {

    override fun iniView() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    override fun iniBundle(bundle: Bundle) {

    }

    override fun iniListener() {

    }

    override fun iniData() {
        /***
         * 判断activity是否在一个任务栈底，如果不是
         * 且由桌面启动器启动（MAIN + LAUNCHER），
         * 直接结束activity
         */
        if (!isTaskRoot && intent != null) {
            // Returning early skips gotoNext, so no second ActivityMain is started for a task that
            // already exists.
            val action: String? = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                thisFinish()
                return
            }
        }
        gotoNext()
    }

    
    /**
     * Finishing right after startActivity keeps the splash off the back stack, so Back from
     * ActivityMain does not return here.
     */
    private fun gotoNext(){
        startActivity(Intent(this,ActivityMain::class.java))
        thisFinish()
    }
}
