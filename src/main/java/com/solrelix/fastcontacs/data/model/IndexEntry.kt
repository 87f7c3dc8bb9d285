package com.solrelix.fastcontacs.data.model

/**
 * An entry of the index strip: its label and the list position it scrolls to.
 */
data class IndexEntry(val label: String, val position: Int)
