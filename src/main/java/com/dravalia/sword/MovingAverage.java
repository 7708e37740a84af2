/*
 * Averages the last size samples in a ring buffer; size must be at least 1.
 */
package com.dravalia.sword;

/*
 * This is nothing more than a little class to track a moving average.
 */
public final class MovingAverage {

	private final int size;
    private double[] buffer;
    private int index = 0;
    public MovingAverage(final int size)
    {
        this.size = size;
        this.buffer = new double[size];
        for (int i = 0; i < size; i++)
            this.buffer[i] = 0.0d;
    }
    public final double addSample(final double sample)
    {
        this.buffer[this.index] = sample;
        this.index++;
        if (this.index == this.size)
            this.index = 0;
        double avg = 0.0d;
        for (int i = 0; i < this.size; i++)
            avg += this.buffer[i];
        // Slots not yet filled still hold 0.0, so early results are pulled down: with size 4, a
        // first sample of 8 returns 8 / 4 = 2.
        return (avg / this.size);
    }
}
