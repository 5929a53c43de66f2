package net.lorralin;

import java.io.IOException;
import java.net.SocketTimeoutException;

import tasks.ConnectionTask;
import tasks.TaskQueue;
import timeout.AsyncTimeout;

public final class StreamTimeout extends AsyncTimeout {
    public final Stream stream;

    public StreamTimeout(Stream stream) {
        this.stream = stream;
    }

    @Override
    public final void timedOut() {
        // The stream is cancelled first. The ping below checks the connection, not this stream.
        this.stream.closeLater(ErrorCode.CANCEL);
        Connection connection = this.stream.connection;
        synchronized (connection) {
            long pongsReceived = connection.timeoutPongsReceived;
            long pingsSent = connection.timeoutPingsSent;
            // A ping from an earlier timeout is still awaiting its pong, so no second one is sent.
            if (pongsReceived < pingsSent) {
                return;
            }
            connection.timeoutPingsSent = pingsSent + 1;
            // The pong deadline is 1 s (1000000000 ns) from now.
            connection.timeoutPongDeadlineNs = System.nanoTime() + 1000000000;
        }
        TaskQueue queue = connection.taskQueue;
        String name = android.support.v4.app.c.o(new StringBuilder(), connection.connectionName, " ping");
        // Scheduled outside the lock so task queue work never runs while holding the connection
        // monitor.
        queue.schedule(new ConnectionTask(connection, name, 2), 0L);
    }

    @Override
    public final IOException newTimeoutException(IOException iOException) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (iOException != null) {
            socketTimeoutException.initCause(iOException);
        }
        return socketTimeoutException;
    }

    public final void throwIfReached() {
        try {
            if (hasTimedOut()) {
                throw newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            // Lets the checked SocketTimeoutException escape from a method that declares no
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
