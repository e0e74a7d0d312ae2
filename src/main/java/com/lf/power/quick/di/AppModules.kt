/*
 * Declares Koin bindings in which view models and repositories get their constructor arguments by
 * type through get(), and getModules hands both modules over for loading.
 */
package com.lf.power.quick.di

import com.lf.power.quick.charge.repository.FeedbackRepository
import com.lf.power.quick.charge.repository.RemoteDataSource
import com.lf.power.quick.charge.repository.RemoteDataSourceHolder
import com.lf.power.quick.charge.vm.FeedbackViewModel
import com.lf.power.quick.charge.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val viewModelModule = module{
    viewModel{ FeedbackViewModel(get()) }
    viewModel{ MainViewModel(get()) }
}

/**
 * Each single is built lazily on first request, then the same instance is shared.
 */
private val repositoryModule = module {
    single { RemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { RemoteDataSourceHolder(get()) }
}

/**
 * Load both modules together, because the view-model constructors may resolve types bound only in
 * repositoryModule.
 */
private val modules: List<Module> = listOf(viewModelModule, repositoryModule)

fun getModules(): List<Module> = modules
