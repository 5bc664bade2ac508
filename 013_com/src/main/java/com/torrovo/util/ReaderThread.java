package com.torrovo.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A thread that reads the output streams of processes, one after another: RuntimeHelper hands it
 * each process's stream, readData consumes it, and the thread then waits for the next one until
 * shutdown. An exception thrown by readData is kept for getException.
 */
public abstract class ReaderThread extends Thread
{
    private InputStream stream;
    private boolean reading;
    private boolean shutdown;
    private Throwable exception;

    protected ReaderThread(boolean daemon)
    {
        setDaemon(daemon);
    }

    /**
     * Reads the stream of one process to its end.
     */
    protected abstract void readData(InputStream in) throws IOException;

    public void run()
    {
        while (true)
        {
            InputStream in;
            synchronized (this)
            {
                while (stream == null && !shutdown)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt while idle ends the thread.
                        return;
                    }
                }
                // Shutdown ends the thread only when no stream is pending; a handed-over stream is
                // read first.
                if (stream == null)
                {
                    return;
                }
                in = stream;
            }
            try
            {
                // Read without the lock, so startReading, getException and shutdown do not block
                // meanwhile.
                readData(in);
            }
            catch (Throwable t)
            {
                synchronized (this)
                {
                    // Only the latest failure is kept; it is never cleared.
                    exception = t;
                }
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
                synchronized (this)
                {
                    stream = null;
                    reading = false;
                    // Wakes waitForReading and lets the loop take the next stream.
                    notifyAll();
                }
            }
        }
    }

    /**
     * Hands over the stream to read next.
     */
    synchronized void startReading(InputStream in)
    {
        stream = in;
        reading = true;
        notifyAll();
    }

    /**
     * Waits until the stream handed over last has been read.
     */
    synchronized void waitForReading() throws InterruptedException
    {
        // Returns at once when nothing was handed over or reading is done.
        while (reading)
        {
            wait();
        }
    }

    /**
     * @return what readData threw, or null.
     */
    public synchronized Throwable getException()
    {
        return exception;
    }

    /**
     * Ends the thread once the current stream is read.
     */
    public synchronized void shutdown()
    {
        shutdown = true;
        notifyAll();
    }
}
