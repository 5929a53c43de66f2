package net.lorralin;

import java.io.IOException;

import tasks.Task;

public final class WindowUpdateTask extends Task {
    public final Connection connection;
    public final int streamId;
    public final long increment;

    public WindowUpdateTask(String name, Connection connection, int streamId, long increment) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final long execute() {
        Connection connection = this.connection;
        try {
            // A write error fails the whole connection rather than only streamId. Both paths
            // return -1.
            connection.writer.windowUpdate(this.streamId, this.increment);
            return -1L;
        } catch (IOException e) {
            connection.failConnection(e);
            return -1L;
        }
    }
}
