package com.solrelix.fastcontacs.data.model

/**
 * The two-level index of a contact list: each section entry, in list order, with its sub-entries.
 */
class ContactIndex(private val sections: Map<IndexEntry, List<IndexEntry>>) {

    val groups: List<IndexEntry> = sections.keys.toList()

    // Later sections win, so when an empty section shares its position with the next one, the
    // title is that of the section whose rows start there.
    private val titles: Map<Int, String> = groups.associate { it.position to it.label }

    val isEmpty: Boolean
        get() = groups.isEmpty()

    /**
     * The sub-entries of the section at groupPosition; none for a position out of range.
     */
    fun getChildren(groupPosition: Int): List<IndexEntry> =
        groups.getOrNull(groupPosition)?.let { sections[it] } ?: emptyList()

    /**
     * The label of the section that starts at this list position, or null inside a section.
     */
    fun getSectionTitle(position: Int): String? = titles[position]
}
