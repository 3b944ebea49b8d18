package blocks;

/**
 * Input state with a key mask and ten slot and id pairs; an id of -1 marks an empty slot.
 */
final class InputState
{
    private int keyMask;
    private int[] slots = new int[10];
    private byte[] ids = new byte[10];
    private int count;

    InputState(boolean keyMask)
    {
        // true enables all sixteen mask bits, false only 0xE007.
        this.keyMask = keyMask ? 0xFFFF : 0xE007;
        for (int i = 0; i < 10; i++)
        {
            slots[i] = 0;
            ids[i] = -1;
        }
        count = 0;
    }

    /**
     * Only adds bits; nothing here clears them once set.
     */
    final void addKeyMask(int keyMask)
    {
        this.keyMask |= keyMask;
    }

    final int getKeyMask()
    {
        return keyMask;
    }

    final int[] getSlots()
    {
        return slots;
    }

    final byte[] getIds()
    {
        return ids;
    }

    final int getCount()
    {
        return count;
    }

    final void setCount(int count)
    {
        this.count = count;
    }
}
