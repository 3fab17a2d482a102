/*
 * Applying it to a BigInteger writes that value as the gas limit of the held JSON object through
 * TxFiller.setGasLimit, then returns the same object.
 */
package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.function.Function;

public final class GasWriter implements Function {
    public final JsonObject jsonObject;

    public GasWriter(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public final Object apply(Object obj) {
        TxFiller.setGasLimit(this.jsonObject, (BigInteger) obj);
        return this.jsonObject;
    }
}
