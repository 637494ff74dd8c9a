package eu.pelnemex.conversations.debug.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;

import kotlin.SynchronizedLazyImpl;

import kotlinx.datetime.UtcOffsetJvmLambda0;

public final class DiscoverDebugConfig
{
    /**
     * Built lazily and synchronized, so the first access from any thread computes the value once.
     */
    public static final SynchronizedLazyImpl variantUrls$delegate =
            new SynchronizedLazyImpl(new UtcOffsetJvmLambda0(1));

    static {
        // Created and discarded, so this lazy value is never reachable afterwards.
        new SynchronizedLazyImpl(new UtcOffsetJvmLambda0(2));
    }

    /**
     * Parses a JSON object into string keys and values, keeping the key order of the input.
     */
    public static LinkedHashMap parseConfig(String s)
    {
        GsonBuilder builder = new GsonBuilder();
        builder.fieldNamingPolicy = 5;
        return (LinkedHashMap) new Gson(builder).fromJson(s, new DiscoverDebugConfigTypeToken().getType());
    }
}
