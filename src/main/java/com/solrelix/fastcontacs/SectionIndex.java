package com.solrelix.fastcontacs;

/**
 * The sections of a cursor's address-book index extras. A section counts only when it has both a
 * title and a count, so extras whose arrays differ in length give fewer offsets than counts.
 */
public final class SectionIndex {
    private final int[] offsets;

    public SectionIndex(String[] titles, int[] counts) {
        offsets = new int[Math.min(titles.length, counts.length)];
        int offset = 0;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = offset;
            offset += counts[i];
        }
    }

    /**
     * The first row of each section; e.g. counts 2, 0, 3 give 0, 2, 2.
     */
    public int[] getOffsets() {
        return offsets.clone();
    }
}
