package com.renvania.media.im.network.diagnose;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the system ping for a host and returns what it printed.
 */
public class NetworkPing {

    private final int count;

    public NetworkPing(int count) {
        this.count = count;
    }

    /**
     * @param longWait waits up to 10 s for each answer instead of 2 s
     * @return the output of ping, or the error when it could not run
     */
    public String exec(String host, boolean longWait) {
        StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-W", longWait ? "10" : "2", host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            process.waitFor();
        } catch (IOException e) {
            output.append("ping failed: ").append(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return output.toString();
    }
}
