package com.raldalin;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server as the README starts it, in its own JVM with the game directory dir:
 * console lines go in, and what it prints is read back in order.
 */
final class ServerProcess implements AutoCloseable {
    private final Process process;
    private final PrintWriter input;
    private final StringBuilder output = new StringBuilder();
    private int consumed;
    private int marks;

    private ServerProcess(Path dir) throws IOException {
        // Same java and class path as the test, so the child loads the stubs and the mod.
        // stubs.gameDir makes dir its game directory.
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "-Dstubs.gameDir=" + dir, "net.minecraft.server.Main").redirectErrorStream(true).start();
        // Autoflush is on because without it sent lines would wait in the buffer and every await
        // would time out.
        input = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        // Drains the output all the time so the child never blocks on a full pipe.
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    synchronized (output) {
                        output.append(line).append('\n');
                        output.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        // A daemon thread never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The constructor returns only after the startup line, or fails after 20 s, so later
        // commands reach a started server.
        await("Server started");
    }

    static ServerProcess start(Path dir) throws IOException {
        return new ServerProcess(dir);
    }

    /** Starts a server whose raldalin.json holds the given JSON. */
    static ServerProcess start(Path dir, String config) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/raldalin.json"), config);
        return new ServerProcess(dir);
    }

    ServerProcess send(String... lines) {
        for (String line : lines) {
            input.println(line);
        }
        return this;
    }

    /** Waits for the next line holding text; returns what was printed since the last wait, up to that line. */
    String await(String text) {
        long deadline = System.currentTimeMillis() + 20_000;
        synchronized (output) {
            while (output.indexOf(text, consumed) < 0) {
                long left = deadline - System.currentTimeMillis();
                // A dead process prints nothing more, so fail now rather than wait out the
                // deadline.
                if (left <= 0 || !process.isAlive() && output.indexOf(text, consumed) < 0) {
                    fail("No '" + text + "' in:\n" + output.substring(consumed));
                }
                try {
                    // Waits at most 200 ms at a time, so a death that sends no notify is still
                    // noticed.
                    output.wait(Math.min(left, 200));
                } catch (InterruptedException exception) {
                    throw new IllegalStateException(exception);
                }
            }
            // A line and its newline are appended under one lock, so the newline is already there.
            // For example, "a\nServer started\n" with consumed 0 gives end 17.
            int end = output.indexOf("\n", output.indexOf(text, consumed)) + 1;
            String seen = output.substring(consumed, end);
            consumed = end;
            return seen;
        }
    }

    /** Sends lines, then waits until the server has run them all; returns what they printed. */
    String run(String... lines) {
        // Each call uses a fresh mark, so the reply to an earlier mark cannot end this wait.
        String mark = "mark" + ++marks;
        send(lines).send("/" + mark);
        String seen = await("Unknown or incomplete command: " + mark);
        return seen.substring(0, seen.lastIndexOf("Unknown or incomplete command: " + mark));
    }

    /** Sends stop and waits for the end; returns what was printed after the last wait. */
    String stop() throws InterruptedException {
        send("stop");
        assertTrue(process.waitFor(20, TimeUnit.SECONDS), "the server did not stop");
        return await("Server stopped");
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
