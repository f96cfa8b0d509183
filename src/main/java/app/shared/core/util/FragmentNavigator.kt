/*
 * Swaps fragments in a container through one static helper that builds a replace transaction, may
 * record it on the back stack, and then commits it.
 */
package app.shared.core.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentNavigator {

    companion object {

        /**
         * Replaces the container's fragment under the tag, adding the change to the back stack when
         * asked.
         */
        fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int, tag: String,
                         addToBackStack: Boolean, allowStateLoss: Boolean) {
            val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag)
            if (addToBackStack) {
                // Using the tag as the back-stack name lets a later popBackStack by that name
                // return to this entry.
                transaction.addToBackStack(tag)
            }
            if (allowStateLoss) {
                // Allowing state loss lets the commit run after onSaveInstanceState without
                // throwing, but the change can be lost if the activity is restored.
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commit()
            }
        }
    }
}
