/*
 * Writes its BigInteger argument into the held JSON object as the gas price through
 * TxFiller.setGasPrice and returns that same object for chaining.
 */
package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.function.Function;

public final class NonceWriter implements Function {
    public final JsonObject jsonObject;

    public NonceWriter(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public final Object apply(Object obj) {
        TxFiller.setGasPrice(this.jsonObject, (BigInteger) obj);
        return this.jsonObject;
    }
}
