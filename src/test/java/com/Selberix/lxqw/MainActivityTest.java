package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static List<String> run(String... script) {
        return GameStart.run(List.of(script));
    }

    @Test
    public void startInitsTheSdkAndJoinsPageAndLua() {
        List<String> out = run(
                "page writeFile {\"path\":\"a/b.txt\",\"content\":\"hi\"}",
                "page readFile {\"path\":\"a/b.txt\"}",
                "page fileExists a/b.txt",
                "page initSDK",
                "page sendToNative {\"cmd\":1}",
                "lua invoke LUA_ADAPTER_OUTPUT {\"message\":\"back\"}");
        assertEquals("page <- initSDK: 0", out.get(0));
        assertTrue(out.contains("page <- writeFile: true"));
        assertTrue(out.contains("page <- readFile: hi"));
        assertTrue(out.contains("page <- fileExists: true"));
        assertEquals(2, out.stream().filter(l -> l.equals("page <- initSDK: 0")).count());
        assertTrue(out.contains("lua <- LUA_CALL_EVENT 2 {\"cmd\":1}"));
        assertTrue(out.contains("page <- sendToJS: back"));
    }

    @Test
    public void fileInterfacesHonourBase64AndRefuseMalformedMessages() {
        List<String> out = run(
                "page writeFile {\"path\":\"b.bin\",\"content\":\"AAEC/w==\",\"base64\":true}",
                "page readFile {\"path\":\"b.bin\",\"base64\":true}",
                "page readFile {\"path\":\"missing.txt\"}",
                "page writeFile {\"path\":\"c.txt\"}",
                "page readFile not json",
                "page fileExists c.txt");
        assertEquals("page <- readFile: AAEC/w==\n", out.get(out.indexOf("> page readFile {\"path\":\"b.bin\",\"base64\":true}") + 1));
        assertEquals("page <- readFile: null", out.get(out.indexOf("> page readFile {\"path\":\"missing.txt\"}") + 1));
        assertEquals("page <- writeFile: false", out.get(out.indexOf("> page writeFile {\"path\":\"c.txt\"}") + 1));
        assertEquals("page <- readFile: null", out.get(out.indexOf("> page readFile not json") + 1));
        assertEquals("page <- fileExists: false", out.get(out.indexOf("> page fileExists c.txt") + 1));
    }
}
