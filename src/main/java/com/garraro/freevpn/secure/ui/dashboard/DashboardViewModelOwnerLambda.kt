/*
 * Wraps an owner producer as a function object and returns whatever the producer gives on each
 * call.
 */
package com.garraro.freevpn.secure.ui.dashboard

import androidx.lifecycle.ViewModelStoreOwner

internal class DashboardViewModelOwnerLambda(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }

}
