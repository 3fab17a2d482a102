/*
 * Writes its BigInteger argument into the held JSON object as the nonce through TxFiller.setNonce
 * and returns that same object for chaining.
 */
package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.function.Function;

public final class ValueWriter implements Function {
    public final JsonObject jsonObject;

    public ValueWriter(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public final Object apply(Object obj) {
        TxFiller.setNonce(this.jsonObject, (BigInteger) obj);
        return this.jsonObject;
    }
}
