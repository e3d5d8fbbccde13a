/*
 * Holds one page of a paged list result with its paging metadata, such as page numbers, size and
 * neighbour flags; every field is nullable, so each reader must handle absent values.
 */
package com.dorvolor.appbase.bean

/**
 * Row bounds and total arrive as Strings, not numbers.
 */
data class BaseList<T>(
    val endRow: String?,
    val hasNextPage: Boolean?,
    val hasPreviousPage: Boolean?,
    val isFirstPage: Boolean?,
    val isLastPage: Boolean?,
    val list: List<T>?,
    val navigateFirstPage: Int?,
    val navigateLastPage: Int?,
    val navigatePages: Int?,
    val navigatepageNums: List<Any>?,
    val nextPage: Int?,
    val pageNum: Int?,
    val pageSize: Int?,
    val pages: Int?,
    val prePage: Int?,
    val size: Int?,
    val startRow: String?,
    val total: String?
)

/**
 * The IAM list payload has the same paged shape.
 */
typealias BaseIamList<T> = BaseList<T>
