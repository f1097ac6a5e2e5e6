/*
 * Checks that the data binding layouts for the pay, profile and line screens inflate into their
 * generated Impl classes, which happens only when the app's binding mapper is registered. It also
 * checks that the inflated root is tagged with its binding.
 */
package com.garraro.freevpn.secure

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.garraro.freevpn.secure.databinding.FragmentLineBinding
import com.garraro.freevpn.secure.databinding.FragmentLineBindingImpl
import com.garraro.freevpn.secure.databinding.FragmentPayBinding
import com.garraro.freevpn.secure.databinding.FragmentPayBindingImpl
import com.garraro.freevpn.secure.databinding.FragmentProfileBinding
import com.garraro.freevpn.secure.databinding.FragmentProfileBindingImpl
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DataBindingTest : AppTest() {
    @Test
    fun layoutsInflateThroughTheAppsMapper() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        assertTrue(FragmentPayBinding.inflate(inflater, null, false) is FragmentPayBindingImpl)
        assertTrue(FragmentProfileBinding.inflate(inflater, null, false) is FragmentProfileBindingImpl)
        val line = FragmentLineBinding.inflate(inflater, null, false)
        assertTrue(line is FragmentLineBindingImpl)
        // getBinding on the root returns the same object only if inflate attached the binding to
        // that view.
        assertSame(line, DataBindingUtil.getBinding<FragmentLineBinding>(line.root))
    }
}
