package net.lorralin;

import java.io.IOException;

import tasks.Task;

public final class PingTask extends Task {
    public final Connection connection;
    public final int pingPayload1;
    public final int pingPayload2;

    public PingTask(String name, Connection connection, int payload1, int payload2) {
        super(name, true);
        this.connection = connection;
        this.pingPayload1 = payload1;
        this.pingPayload2 = payload2;
    }

    @Override
    public final long execute() {
        Connection connection = this.connection;
        try {
            // A failed ping write fails the whole connection, not just this task. Either way -1 is
            // returned.
            connection.writer.ping(true, this.pingPayload1, this.pingPayload2);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}
