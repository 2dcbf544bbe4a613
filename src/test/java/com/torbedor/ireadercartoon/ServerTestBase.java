/*
 * Adds a local HTTP server to AppTestBase. serve sets ANDROID_ID, writes the given lines as one
 * tab-separated temp file, and starts StubServer on the port of the server_base_url resource.
 * stopServer shuts the server down after each test.
 */
package com.torbedor.ireadercartoon;

import android.net.Uri;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.stubserver.StubServer;

import org.junit.After;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts the stand-in server on the port of the app's server setting, with a data file the test writes. */
public abstract class ServerTestBase extends AppTestBase {

    public HttpServer server;
    public File data;

    public void serve(String... lines) throws IOException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        data = File.createTempFile("data", ".tsv");
        writeData(lines);
        server = StubServer.start(Uri.parse(app.getString(R.string.server_base_url)).getPort(), data);
    }

    /**
     * Joins the lines with newlines and overwrites the file. It needs serve to have set data
     * first.
     */
    public void writeData(String... lines) throws IOException {
        Files.write(data.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }
}
