/*
 * Robolectric tests for GardaNorService's static request entry points (loadBeacon and loadFile)
 * and for its start and stop bookkeeping. Each request takes a Recorder, a ServerListener that
 * keeps every callback's name together with its response, so tests can check both order and
 * contents. Recorder.finished ends each wait at the first success or error. The last test creates
 * and destroys the service through a ServiceController and reads the entries stored by
 * NetworkDataStore.
 */
package com.gardanor.sdk.common.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.internal.server.listener.ServerListener;
import com.gardanor.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.gardanor.sdk.internal.server.request.impl.data.LoadFileData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.ErrorResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadFileProgressResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadFileSuccessResponse;
import com.gardanor.sdk.internal.util.NetworkDataStore;
import com.gardanor.sdk.internal.util.data.NetworkData;
import com.gardanor.sdk.internal.util.network.EntryType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class GardaNorServiceTest {

    private RobolectricHost host;

    /** Results in arrival order, as "success", "error" or "progress". */
    static class Recorder extends ServerListener {
        /**
         * Holds idle, success, error or progress, one entry per callback; responses is kept at the
         * same index, with null for idle.
         */
        final List<String> events = new ArrayList<>();
        final List<BaseResponse> responses = new ArrayList<>();

        private void add(String event, BaseResponse response) {
            events.add(event);
            responses.add(response);
        }

        @Override
        public void onIdle() {
            add("idle", null);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            add("success", response);
        }

        @Override
        public void onError(BaseResponse response) {
            add("error", response);
        }

        @Override
        public void onProgress(BaseResponse response) {
            add("progress", response);
        }

        boolean finished() {
            // Progress reports are not terminal, so only success or error ends a wait.
            return events.contains("success") || events.contains("error");
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void beaconSucceedsOnNoContent() {
        Recorder recorder = new Recorder();
        // A beacon endpoint on the host server that answers with no content still counts as
        // success.
        GardaNorService.loadBeacon(host.app, new LoadBeaconData(host.server.url() + "beacon/shown"), recorder);

        assertTrue(host.await(recorder::finished));
        assertEquals(List.of("success"), recorder.events);
        // the result came over broadcasts that other apps can't send to the SDK's receivers
        List<ShadowApplication.Wrapper> receivers = shadowOf(host.app).getRegisteredReceivers();
        assertFalse(receivers.isEmpty());
        for (ShadowApplication.Wrapper receiver : receivers) {
            // Masking the flags with RECEIVER_NOT_EXPORTED and comparing the result with the flag
            // itself checks that the bit is set on every registered receiver.
            assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Test
    public void beaconToRefusedPortReportsError() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        GardaNorService.loadBeacon(host.app, new LoadBeaconData("http://127.0.0.1:" + port + "/beacon"), recorder);

        assertTrue(host.await(recorder::finished));
        assertEquals(List.of("error"), recorder.events);
        // With no HTTP response at all, the ErrorResponse carries status code 0.
        assertEquals(0, ((ErrorResponse) recorder.responses.get(0)).statusCode);
    }

    @Test
    public void fileDownloadReportsProgressThenPath() throws Exception {
        File folder = new File(host.app.getCacheDir(), "downloads");
        Recorder recorder = new Recorder();
        GardaNorService.loadFile(host.app,
                new LoadFileData(host.server.url() + "files/image.png", folder.getAbsolutePath()), recorder);

        assertTrue(host.await(recorder::finished));
        // one progress report for each whole 100 KB step of the 230728-byte image
        assertEquals(List.of("progress", "progress", "success"), recorder.events);
        int first = ((LoadFileProgressResponse) recorder.responses.get(0)).total;
        int second = ((LoadFileProgressResponse) recorder.responses.get(1)).total;
        // The thresholds are 100 * 1024 = 102400 and 200 * 1024 = 204800. With 230728 bytes, the
        // first report falls between the two and the second is at least 204800, which gives two
        // progress reports before success.
        assertTrue(first >= 100 * 1024 && first < 200 * 1024 && second >= 200 * 1024);
        File saved = new File(((LoadFileSuccessResponse) recorder.responses.get(2)).path);
        // The file is saved directly in the requested folder.
        assertEquals(folder, saved.getParentFile());
        byte[] served = Files.readAllBytes(AdServerStub.HOME.resolve("files/image.png"));
        // The saved bytes must match the source file under AdServerStub.HOME exactly.
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void fileDownloadOfMissingFileReportsError() {
        Recorder recorder = new Recorder();
        // A missing file gives a single error with no progress reports before it.
        GardaNorService.loadFile(host.app, new LoadFileData(host.server.url() + "files/none.png",
                host.app.getCacheDir().getAbsolutePath()), recorder);

        assertTrue(host.await(recorder::finished));
        assertEquals(List.of("error"), recorder.events);
    }

    @Test
    public void serviceRecordsStartAndStop() {
        ServiceController<GardaNorService> controller = Robolectric.buildService(GardaNorService.class);
        controller.create();
        controller.destroy();

        NetworkData data = NetworkDataStore.loadNetworkData(host.app);
        // Exactly two entries are expected, START from create followed by STOP from destroy, so
        // the store holds nothing else in this test.
        assertEquals(2, data.entries.size());
        assertEquals(EntryType.START, data.entries.get(0).type);
        assertEquals(EntryType.STOP, data.entries.get(1).type);
    }
}
