package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.function.BiFunction;

/**
 * Sets the given amount as max fee per gas on a JSON object and returns that object.
 */
public final class JsonAmountApplier implements BiFunction {
    public static final JsonAmountApplier INSTANCE = new JsonAmountApplier();

    private JsonAmountApplier() {
    }

    /**
     * Throws ClassCastException unless target is a JsonObject and amount is a BigInteger. The same
     * object is changed and returned, not a copy.
     */
    @Override
    public final Object apply(Object target, Object amount) {
        JsonObject jsonObject = (JsonObject) target;
        TxFiller.setMaxFeePerGas(jsonObject, (BigInteger) amount);
        return jsonObject;
    }
}
