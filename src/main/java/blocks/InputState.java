package blocks;

/**
 * One row of the field: a mask of its filled cells and ten cell and type pairs; a type of -1 marks
 * an empty cell. The index is the row's place before the last clear, for the drop animation.
 */
final class InputState
{
    private int mask;
    private int[] cells = new int[10];
    private byte[] types = new byte[10];
    private int index;

    InputState(boolean full)
    {
        // true sets all sixteen mask bits, false only the walls, 0xE007.
        this.mask = full ? 0xFFFF : 0xE007;
        for (int i = 0; i < 10; i++)
        {
            cells[i] = 0;
            types[i] = -1;
        }
        index = 0;
    }

    /**
     * Only adds bits; nothing here clears them once set.
     */
    final void addMask(int mask)
    {
        this.mask |= mask;
    }

    final int getMask()
    {
        return mask;
    }

    final int[] getCells()
    {
        return cells;
    }

    final byte[] getTypes()
    {
        return types;
    }

    final int getIndex()
    {
        return index;
    }

    final void setIndex(int index)
    {
        this.index = index;
    }
}
