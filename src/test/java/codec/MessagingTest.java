/*
 * Robolectric tests for messaging between the main activity and a simulated Dart side. They cover
 * the localization channel, the byte messenger with background task queues, method channels in
 * both directions with error envelopes, and the standard codec's encoding. DartSide records what
 * the app sent in received, answers from answers, and uses the codec registered per channel.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import channel.MethodChannel;
import com.example.app.MainActivity;
import dartside.DartSide;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import locale.LocaleConfigurator;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.router);
    }

    @Test
    public void localizationSendsLocalesAndFindsStrings() throws Exception {
        // Takes the first message the app sent on the localization channel during setup, which
        // must be a setLocale call.
        MethodCall sent = (MethodCall) dart.received.stream()
                .filter(r -> r.channel.equals("flutter/localization")).findFirst().get().message;
        assertEquals("setLocale", sent.method);
        JSONArray data = (JSONArray) sent.arguments;
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        // Each configured locale adds four strings: language, country, script and variant, in that
        // order. The first four are checked against the first locale.
        assertEquals(4 * activity.getResources().getConfiguration().getLocales().size(), data.length());
        assertEquals(Arrays.asList(locale.getLanguage(), locale.getCountry(), locale.getScript(), locale.getVariant()),
                Arrays.asList(data.get(0), data.get(1), data.get(2), data.get(3)));

        String lookup = "Localization.getStringResource";
        assertEquals("Example App", dart.invoke("flutter/localization", lookup, Map.of("key", "app_name", "locale", "en-US")).result);
        DartSide.Reply unknown = dart.invoke("flutter/localization", lookup, Map.of("key", "no_such_name"));
        // An unknown key still completes the call, with a null result, rather than reporting the
        // method as not implemented.
        assertTrue(unknown.done && !unknown.notImplemented);
        assertNull(unknown.result);
        assertEquals(new Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("TW").build(),
                LocaleConfigurator.parseLocale("zh_Hant_TW"));
    }

    @Test
    public void messengerForwardsStringsThroughTheBridge() throws Exception {
        // Registers the string codec for both test channels, so DartSide encodes and decodes their
        // messages as text.
        dart.codecs.put("test/echo", StringCodec.instance);
        dart.codecs.put("test/out", StringCodec.instance);
        String[] thread = new String[1];
        activity.executor.setMessageHandler("test/echo", (message, reply) -> {
            thread[0] = Thread.currentThread().getName();
            String text = StringCodec.decodeBuffer(message);
            reply.reply(StringCodec.encodeString(text == null ? null : text + "!"));
        }, activity.executor.makeBackgroundTaskQueue(new QueueOptions()));
        assertEquals("héllo!", dart.message("test/echo", "héllo").await().result);
        assertEquals("BackgroundQueue", thread[0]);
        // A null message decodes to null text, and the handler's null reply completes the call
        // with a null result.
        DartSide.Reply none = dart.message("test/echo", null).await();
        assertTrue(none.done);
        assertNull(none.result);

        // With the handler removed, the next message reaches no handler, so thread stays null.
        activity.executor.setMessageHandler("test/echo", null);
        thread[0] = null;
        dart.message("test/echo", "gone").await();
        assertNull(thread[0]);

        dart.answers.put("test/out", "pong");
        String[] answer = new String[1];
        // The callback has already run when the next lines check answer, since they do not wait
        // for it.
        activity.executor.send("test/out", StringCodec.encodeString("ping"), reply -> answer[0] = StringCodec.decodeBuffer(reply));
        assertEquals("ping", dart.received.get(dart.received.size() - 1).message);
        assertEquals("pong", answer[0]);
        // Decoding starts at the buffer's position, so the two-byte prefix is skipped.
        ByteBuffer read = ByteBuffer.wrap("> ping".getBytes(StringCodec.charset));
        read.position(2);
        assertEquals("ping", StringCodec.decodeBuffer(read));
    }

    @Test
    public void methodChannelCarriesCallsBothWaysAndReportsFailures() {
        MethodChannel channel = new MethodChannel(activity.executor, "test/m", StandardCallCodec.INSTANCE);
        dart.answers.put("test/m", 42);
        DartSide.Reply got = new DartSide.Reply();
        channel.invokeMethod("ask", Map.of("q", 1), got);
        assertEquals(42, got.result);
        assertEquals(1, (int) ((MethodCall) dart.received.get(dart.received.size() - 1).message).argument("q"));
        dart.answers.remove("test/m");
        // With no answer stored for the channel, the call comes back as not implemented.
        DartSide.Reply unanswered = new DartSide.Reply();
        channel.invokeMethod("ask", null, unanswered);
        assertTrue(unanswered.notImplemented);

        // The handler succeeds with a plain Object, which the codec cannot encode. The reply
        // therefore arrives as an error envelope with code error and an Unsupported value message.
        channel.setMethodCallHandler((call, result) -> result.success(new Object()));
        DartSide.Reply failed = dart.invoke("test/m", "x", null);
        assertEquals("error", failed.errorCode);
        assertTrue(failed.errorMessage.startsWith("Unsupported value"));

        // Both the binary and the JSON codec must keep an error envelope's code and message
        // through encode and decode.
        for (StandardCallCodec codec : new StandardCallCodec[] {StandardCallCodec.INSTANCE, StandardCallCodec.JSON}) {
            DartSide.Reply error = new DartSide.Reply();
            codec.decodeEnvelope(flip(codec.encodeErrorEnvelope("E1", "bad", null)), error);
            assertEquals("E1", error.errorCode);
            assertEquals("bad", error.errorMessage);
        }
        ByteBuffer trailing = ByteBuffer.wrap(new byte[] {7, 1, 'm', 0, 0});
        assertThrows(IllegalArgumentException.class, () -> StandardCallCodec.INSTANCE.decodeMethodCall(trailing));
    }

    @Test
    public void standardCodecWritesTheDartWireFormat() {
        ByteBuffer call = StandardCallCodec.INSTANCE.encodeMethodCall(new MethodCall("m", Arrays.asList("a", 1.5)));
        // After encoding, position() is the number of bytes written, and flip then makes exactly
        // those readable.
        byte[] bytes = new byte[call.position()];
        flip(call).get(bytes);
        assertArrayEquals(new byte[] {7, 1, 'm', 12, 2, 7, 1, 'a', 6, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, (byte) 0xF8, 0x3F}, bytes);

        // One value of each kind is checked: null, booleans, int, long, BigInteger, double, a
        // non-ASCII string, typed arrays, a 70000-byte array, a 300-element list and a nested map.
        List<Object> values = Arrays.asList(null, true, false, 7, 1L << 40, new BigInteger("-123456789abcdef0123", 16),
                0.25, "ü", new byte[70000], new int[] {1, -2}, new long[] {3}, new double[] {0.5}, new float[] {1.5f},
                Collections.nCopies(300, "x"), Map.of("k", Arrays.asList(1, "v")));
        List<?> back = (List<?>) StandardCallCodec.INSTANCE.decode(flip(StandardCallCodec.INSTANCE.encode(values)));
        for (int i = 0; i < values.size(); i++) {
            // deepEquals compares arrays by content, and the message names the index of the value
            // that failed.
            assertTrue("value " + i, Objects.deepEquals(values.get(i), back.get(i)));
        }
    }

    /**
     * Switches a just-written buffer to reading from its start up to what was written.
     */
    private static ByteBuffer flip(ByteBuffer buffer) {
        buffer.flip();
        return buffer;
    }
}
