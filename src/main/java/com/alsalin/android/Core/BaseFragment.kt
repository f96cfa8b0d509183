package com.alsalin.android.Core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.i_2

open class BaseFragment : Fragment() {

    init {
        DefaultBackStackListener()
    }

    override fun O() {
        super.O()

        refresh()
    }

    override fun R() {
        super.R()
    }

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)

        val activity = f() as CoreActivity
    }

    fun setTitle(title: String?) {
    }

    open fun refresh() {

    }

    open class BackStackListener : i_2.c_2 {

        lateinit var fragment: BaseFragment
        lateinit var view: View
        private var containerId: Int = 0

        override fun a() {
            try {
                // A containerId of 0 means there is no container, so nothing is changed.
                if (containerId == 0) return

                // The container is clickable only while the child back stack has entries
                val fragmentManager = fragment.l()
                val backStackEntryCount = fragmentManager.b()
                val container = view.findViewById<View>(containerId) ?: return

                container.isClickable = backStackEntryCount > 0
                when {
                    // A clickable container with a listener takes taps, so views beneath it do not
                    // receive them.
                    backStackEntryCount > 0 -> container.setOnClickListener(NoOpClickListener.instance)
                    else -> container.setOnClickListener(null)
                }
            } catch (ignored: Exception) { }
        }

        class NoOpClickListener : View.OnClickListener {

            override fun onClick(view: View?) {
                // Do nothing
            }

            companion object {

                /**
                 * Holds no state, so one shared instance serves every container.
                 */
                val instance = NoOpClickListener()
            }
        }
    }

    class DefaultBackStackListener : BackStackListener()
}
