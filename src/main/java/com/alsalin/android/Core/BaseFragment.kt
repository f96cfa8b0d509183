/*
 * Base fragment that reloads its content on every resume through an overridable refresh. Its back
 * stack listener makes a container view swallow clicks while child fragments are stacked.
 */
package com.alsalin.android.Core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class BaseFragment : Fragment() {

    init {
        DefaultBackStackListener()
    }

    override fun onResume() {
        super.onResume()

        refresh()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must be a BaseActivity, or this cast throws.
        val activity = getActivity() as BaseActivity
    }

    fun setTitle(title: String?) {
    }

    /**
     * Called from onResume, so subclasses override it to reload data each time the fragment
     * becomes visible.
     */
    open fun refresh() {

    }

    open class BackStackListener : FragmentManager.OnBackStackChangedListener {

        lateinit var fragment: BaseFragment
        lateinit var view: View
        private var containerId: Int = 0

        /**
         * fragment and view must be assigned before a back stack change; an unset lateinit throws,
         * and the catch absorbs that along with any other error.
         */
        override fun onBackStackChanged() {
            try {
                if (containerId == 0) return

                // The container is clickable only while the child back stack has entries
                val fragmentManager = fragment.childFragmentManager
                val backStackEntryCount = fragmentManager.backStackEntryCount
                val container = view.findViewById<View>(containerId) ?: return

                container.isClickable = backStackEntryCount > 0
                when {
                    // A clickable container with a no-op listener consumes taps, so they do not
                    // reach the views underneath.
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

                val instance = NoOpClickListener()
            }
        }
    }

    class DefaultBackStackListener : BackStackListener()
}
