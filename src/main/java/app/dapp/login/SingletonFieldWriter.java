/*
 * A stateless shared function that casts its two arguments to JsonObject and BigInteger, writes
 * the second as maxPriorityFeePerGas into the first through TxFiller, and returns that object.
 */
package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.function.BiFunction;

public final class SingletonFieldWriter implements BiFunction {
    public static final SingletonFieldWriter INSTANCE = new SingletonFieldWriter();

    private SingletonFieldWriter() {
    }

    @Override
    public final Object apply(Object json, Object maxPriorityFeePerGas) {
        JsonObject jsonObject = (JsonObject) json;
        TxFiller.setMaxPriorityFeePerGas(jsonObject, (BigInteger) maxPriorityFeePerGas);
        return jsonObject;
    }
}
