/*
 * Keeps the given RemoteDataSource in a private field and exposes no members.
 */
package com.lf.power.quick.charge.repository

class RemoteDataSourceHolder(mainDatasource: RemoteDataSource) {
    private val dataSource = mainDatasource
}
