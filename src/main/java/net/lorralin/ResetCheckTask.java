package net.lorralin;

import java.io.IOException;

import tasks.Task;

public final class ResetCheckTask extends Task {
    public final Connection connection;
    public final long retryDelay;

    public ResetCheckTask(String name, Connection connection, long delay) {
        super(name, true);
        this.connection = connection;
        this.retryDelay = delay;
    }

    @Override
    public final long execute() {
        boolean missedPong;
        synchronized (this.connection) {
            // The previous interval ping has had no pong, so the connection is failed with no
            // cause.
            if (this.connection.intervalPongsReceived < this.connection.intervalPingsSent) {
                missedPong = true;
            } else {
                Connection connection = this.connection;
                // Counted under the lock before the write, so the next run expects one more pong.
                connection.intervalPingsSent++;
                missedPong = false;
            }
        }
        if (missedPong) {
            this.connection.failConnection(null);
            return -1L;
        }
        try {
            this.connection.writer.ping(false, 1, 0);
        } catch (IOException e) {
            this.connection.failConnection(e);
        }
        // After a ping attempt the task returns retryDelay. The missed-pong path returns -1.
        return this.retryDelay;
    }
}
