package com.dorvolor.appbase.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Holds view models for the whole life of the application, one instance per class.
 */
object ApplicationScopeViewModelProvider : ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    fun <T : ViewModel> getApplicationScopeViewModel(cls: Class<T>): T = ViewModelProvider(this)[cls]
}
