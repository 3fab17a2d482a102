/*
 * Static one-line helpers that join text with StringBuilder, StringBuffer or + concatenation, do
 * small int, long and BigDecimal arithmetic, fill maps and intents, and pass text on to LogUtils,
 * android.util.Log, a TextView or a Toast. The class has no fields, so no state is shared between
 * calls and no call order between methods is needed. Many methods change an object the caller
 * passes in, such as a builder, buffer, map, intent, TransferRecord or TypeStore. Where a method
 * appends to a caller's builder and then logs or returns text, the appends come first, so the
 * result includes them and the caller's builder stays extended afterwards.
 */
package app.helper;

import javax.xml.namespace.QName;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.asm.MethodWriter;
import com.alibaba.fastjson.parser.JSONLexerBase;
import com.alibaba.fastjson.parser.JSONScanner;
import com.sysanor.tjwallet.activity.me.managewallet.WalletDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.nft.AddNftActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;
import app.common.api.ErrorCode;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.function.ToIntFunction;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.math.ec.ECFieldElement;

import org.apache.poi.ss.formula.eval.ValueEval;
import org.apache.poi.util.HexDump;
import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.impl.values.TypeStore;
import org.tron.protos.Protocol;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * input.trim() runs first, so a null input throws NullPointerException; with input "  ab ",
     * target "ab" and replacement "" the trimmed "ab" becomes "" and the result is true.
     */
    public static boolean isEmptyAfterReplace(String input, String target, String replacement) {
        return TextUtils.isEmpty(input.trim().replace(target, replacement));
    }

    /**
     * Integer arithmetic runs left to right, multiplying before the truncating division: (7, 3, 2,
     * 1) gives 21 / 2 = 10, then 11. The product can overflow before the division, and a zero
     * divisor throws ArithmeticException.
     */
    public static int scaleAndOffset(int base, int multiplier, int divisor, int offset) {
        return base * multiplier / divisor + offset;
    }

    /**
     * String.valueOf turns a null value into "null", so null counts as length 4 instead of
     * throwing; ("abc", 5) returns 8.
     */
    public static int addLength(String value, int baseIndex) {
        return String.valueOf(value).length() + baseIndex;
    }

    public static StringBuilder charToBuilder(char value) {
        return new StringBuilder().append(value);
    }

    /**
     * Both parts stay appended to the caller's builder, and context receives the builder's whole
     * text, including earlier content: a builder holding "x" with parts "a" and "b" passes "xab".
     */
    public static int resolveVar(StringBuilder builder, String part1, String part2, ToIntFunction<String> context) {
        builder.append(part1);
        builder.append(part2);
        return context.applyAsInt(builder.toString());
    }

    /**
     * Writes the method instruction to writer and returns a new empty builder that has no link to
     * the writer.
     */
    public static StringBuilder visitInvoke(MethodWriter writer, int opcode, String owner, String name, String descriptor) {
        writer.visitMethodInsn(opcode, owner, name, descriptor);
        return new StringBuilder();
    }

    /**
     * The logged line is label, value and transfer type in that order; getTransferType is read a
     * second time for the return value.
     */
    public static int logTransferType(StringBuilder builder, String label, String value, TransferRecord record) {
        builder.append(label);
        builder.append(value);
        builder.append(record.getTransferType());
        LogUtils.log(builder.toString());
        return record.getTransferType();
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * Enum.valueOf needs the exact constant name, so a local name that names no constant throws
     * IllegalArgumentException; the result is that constant's position in declaration order.
     */
    public static <E extends Enum<E>> int localNameOrdinal(Attributes attributes, int index, Class<E> names) {
        return Enum.valueOf(names, attributes.getLocalName(index)).ordinal();
    }

    public static StringBuilder buildWithIndex(String label, int index, String suffix) {
        return new StringBuilder().append(label).append(index).append(suffix);
    }

    /**
     * The 64-bit product is rotated left by distance bits (only the low six bits of distance
     * count) and then multiplied by addend, with every step wrapping on overflow: (1, 1, 1, 3)
     * rotates 1 to 2, then gives 6.
     */
    public static long rotateMultiply(long base, long value, int distance, long addend) {
        return Long.rotateLeft(base * value, distance) * addend;
    }

    public static StringBuilder concatFive(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static long multiplyAddLongs(long first, long second, long offset, long last) {
        return first * second + offset + last;
    }

    public static StringBuilder concatTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Uses activity as the context and target as the class to open; record is stored under key,
     * and the receiving screen must read it back with the same key.
     */
    public static Intent buildDetailsIntent(AssetsDetailsActivity activity, Class target, String key, TransferRecord record) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(key, record);
        return intent;
    }

    public static StringBuilder concatThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static StringBuilder concatFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * left is unboxed for the addition, so a null left throws NullPointerException; the float sum
     * is boxed again.
     */
    public static Float addFloats(Float left, float right) {
        return left + right;
    }

    /**
     * value is appended to the caller's builder and that builder's full text is logged; the
     * returned builder is a new one that starts with label, not the one that was logged.
     */
    public static StringBuilder logDecimal(StringBuilder builder, BigDecimal value, String label) {
        builder.append(value);
        LogUtils.log(builder.toString());
        return new StringBuilder().append(label);
    }

    /**
     * Picks a message type of the Protocol file descriptor by its position; an index outside the
     * list throws IndexOutOfBoundsException.
     */
    public static Object getDescriptorEntry(int index) {
        return Protocol.getDescriptor().getMessageTypes().get(index);
    }

    /**
     * Wraps the checked exception in an unchecked error and keeps it as the cause; initCause
     * returns Throwable, so callers cast or throw the result as it is.
     */
    public static Throwable toNoClassDefError(ClassNotFoundException ex) {
        return new NoClassDefFoundError().initCause(ex);
    }

    /**
     * capacity only presizes the builder, and longer content still grows it; a negative capacity
     * throws NegativeArraySizeException.
     */
    public static String buildWithCapacity(int capacity, char value, String first, String second) {
        return new StringBuilder(capacity).append(value).append(first).append(second).toString();
    }

    /**
     * The sum a + b + c goes to fetcher together with key, and offset is added to the result: with
     * a fetcher computing x * k, (1, 2, 3, key 9, offset 4) gives 6 * 9 + 4 = 58.
     */
    public static int mapSumOffset(int a, int b, int c, IntBinaryOperator fetcher, int key, int offset) {
        return fetcher.applyAsInt(a + b + c, key) + offset;
    }

    public static String buildSized(int capacity, String label, int value) {
        return new StringBuilder(capacity).append(label).append(value).toString();
    }

    /**
     * Computes value times base to the power exponent exactly: base 10, exponent 3 and value 1.5
     * give 1500.0. BigDecimal.pow throws ArithmeticException for a negative exponent.
     */
    public static BigDecimal multiplyByPower(int base, int exponent, BigDecimal value) {
        return value.multiply(new BigDecimal(base).pow(exponent));
    }

    public static String buildSizedThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * value is put into intent first, then base is parsed into a new BigDecimal with no tie to
     * value; a non-numeric base throws NumberFormatException after the extra is already stored.
     */
    public static BigDecimal putDecimalExtra(Intent intent, String key, BigDecimal value, String base) {
        intent.putExtra(key, value);
        return new BigDecimal(base);
    }

    /**
     * Integer.toHexString gives unsigned lowercase hex with no leading zeros, so 255 gives "ff"
     * and -1 gives "ffffffff"; the whole buffer text is returned.
     */
    public static String appendHex(int value, StringBuffer buffer) {
        buffer.append(Integer.toHexString(value));
        return buffer.toString();
    }

    public static HashMap singleEntryMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * The second replacement works on the output of the first, and trim runs only at the end: "
     * 1,000 USD" with "," to "" and "USD" to "" becomes " 1000 " and then "1000".
     */
    public static String replaceViewText(TextView view, String oldValue1, String newValue1, String oldValue2, String newValue2) {
        return view.getText().toString().replace(oldValue1, newValue1).replace(oldValue2, newValue2).trim();
    }

    /**
     * If keyOne equals keyTwo, the map holds a single entry with valueTwo.
     */
    public static HashMap twoEntryMap(String keyOne, String valueOne, String keyTwo, String valueTwo) {
        HashMap map = new HashMap();
        map.put(keyOne, valueOne);
        map.put(keyTwo, valueTwo);
        return map;
    }

    public static String appendExceptionLabel(RecyclerView exception, StringBuilder builder) {
        // A space comes first; the view, adapter, layout manager and context are each added
        // through append(Object), so a null one appears as "null".
        builder.append(" ").append(exception).append(", adapter:").append(exception.getAdapter()).append(", layout:").append(exception.getLayoutManager()).append(", context:").append(exception.getContext());
        return builder.toString();
    }

    /**
     * Stores map under key in target, replacing any earlier value, and hands back a new empty map
     * for the caller to fill next.
     */
    public static HashMap putAndNewMap(Map target, String key, HashMap map) {
        target.put(key, map);
        return new HashMap();
    }

    public static String appendErrorCode(ErrorCode code, StringBuilder builder) {
        builder.append(code.getCode());
        return builder.toString();
    }

    public static SchemaComponent resolveSchemaHandle(Class type, String namespace, String localName) {
        // The second argument names the type system to load through type's class loader, and
        // localName is then resolved as a handle within it.
        return XmlBeans.typeSystemForClassLoader(type.getClassLoader(), namespace).resolveHandle(localName);
    }

    public static String appendClassName(Class type, StringBuilder builder) {
        builder.append(type.getName());
        return builder.toString();
    }

    public static ASN1ObjectIdentifier newParsed(String value) {
        // intern returns one shared instance for equal identifiers; a string that is not a valid
        // object identifier makes the constructor throw IllegalArgumentException.
        return new ASN1ObjectIdentifier(value).intern();
    }

    /**
     * 10, 5, 3, 2 gives 10 + 5 - 3 - 2 = 10.
     */
    public static int subtractSum(int a, int b, int c, int d) {
        return a + b - c - d;
    }

    public static ECFieldElement combineThree(ECFieldElement left, ECFieldElement middle, ECFieldElement right) {
        // Computes left squared plus middle plus right in the field; field elements are immutable,
        // so each step returns a new element and the inputs stay unchanged.
        return left.square().add(middle).add(right);
    }

    public static String appendClassNameWith(Class type, StringBuilder builder, String suffix) {
        builder.append(type.getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static ECFieldElement combineThreeDec(ECFieldElement left, ECFieldElement middle, ECFieldElement right) {
        // Same formula as combineThree: left squared plus middle plus right.
        return left.square().add(middle).add(right);
    }

    public static String appendMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    /**
     * Guava's ImmutableMap.Builder throws IllegalArgumentException at build time on duplicate
     * keys, so the four keys must differ from each other and from earlier puts; a null key or
     * value throws NullPointerException at once.
     */
    public static void putFourEntries(int firstKey, ImmutableMap.Builder<Integer, String> target, String firstValue, int secondKey, String secondValue, int thirdKey, String thirdValue, int fourthKey, String fourthValue) {
        target.put(firstKey, firstValue);
        target.put(secondKey, secondValue);
        target.put(thirdKey, thirdValue);
        target.put(fourthKey, fourthValue);
    }

    public static String appendObjectClass(Object value, StringBuilder builder, String suffix) {
        builder.append(value.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static int mapOffsetSum(int a, int b, int c, IntBinaryOperator counter, int key, int offset) {
        return counter.applyAsInt(a + b + c, key) + offset;
    }

    public static String concatStringInt(String value, int number) {
        return new StringBuffer().append(value).append(number).toString();
    }

    /**
     * Here each int argument is a value and each String argument is its key, the reverse of
     * putFourEntries.
     */
    public static void putFourPairs(int firstValue, ImmutableMap.Builder<String, Integer> target, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        target.put(firstKey, firstValue);
        target.put(secondKey, secondValue);
        target.put(thirdKey, thirdValue);
        target.put(fourthKey, fourthValue);
    }

    public static String concatInt(String value, int number) {
        return value + number;
    }

    public static void putNewEntry(int first, String second, HashMap target, String key) {
        // Boxes first to Integer and pairs it with second in an immutable entry, which replaces
        // any earlier value under key.
        target.put(key, new AbstractMap.SimpleImmutableEntry<>(first, second));
    }

    public static String concatIntBetween(String before, int value, String after) {
        return before + value + after;
    }

    public static void appendShortHex(int value, StringBuffer buffer, char rightDelimiter, String label) {
        // The buffer receives the hex text for value, then the delimiter char, then label, in that
        // order.
        buffer.append(HexDump.shortToHex(value));
        buffer.append(rightDelimiter);
        buffer.append(label);
    }

    public static char charAtOffset(int base, int offset, int index, JSONLexerBase lexer) {
        // The lexer is read at position base + offset + index.
        return lexer.charAt(base + offset + index);
    }

    public static String concatTwoInts(String prefix, int first, String middle, int second) {
        return prefix + first + middle + second;
    }

    public static void appendShortHexWith(int value, StringBuffer buffer, String left, String right) {
        buffer.append(HexDump.shortToHex(value));
        buffer.append(left);
        buffer.append(right);
    }

    public static char scannerCharAt(int base, int offset, int index, JSONScanner scanner) {
        // Same position sum as charAtOffset, read through the scanner.
        return scanner.charAt(base + offset + index);
    }

    public static String concatMixed(String first, int second, String third, int fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static void setTimestampFromMillis(long divisor, TransferRecord record) {
        // Whole-number division of the current epoch milliseconds: a divisor of 1000 stores whole
        // seconds, and a zero divisor throws ArithmeticException.
        record.setTimestamp(System.currentTimeMillis() / divisor);
    }

    public static int removeElementOffset(int base, int offset, TypeStore store, QNameSet set, int index, int count) {
        // Removes the element at position base + offset among those matching set; the return value
        // does not depend on the removal and is just index + count.
        store.remove_element(set, base + offset);
        return index + count;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static void showWalletToast(WalletDetailsActivity activity, int resId, WalletDetailsActivity context, int duration) {
        // The text comes from activity's string resource and the toast is shown with context;
        // duration is passed straight to Toast.makeText.
        Toast.makeText(context, activity.getString(resId), duration).show();
    }

    public static void logAppendedInt(StringBuilder builder, int value) {
        builder.append(value);
        LogUtils.log(builder.toString());
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static void showTransferToast(TransferDetailsActivity activity, int resId, TransferDetailsActivity context, int duration) {
        // Same steps as showWalletToast, for a TransferDetailsActivity.
        Toast.makeText(context, activity.getString(resId), duration).show();
    }

    public static void appendIntCharString(StringBuilder builder, int value, char delimiter, String suffix) {
        builder.append(value);
        builder.append(delimiter);
        builder.append(suffix);
    }

    public static int scaleDifference(int a, int b, int c, int d) {
        return (a - b) * c + d;
    }

    public static void showNftToast(AddNftActivity activity, int resId, AddNftActivity context, int duration) {
        // Same steps as showWalletToast, for an AddNftActivity.
        Toast.makeText(context, activity.getString(resId), duration).show();
    }

    public static void appendFour(StringBuilder builder, int value, String first, String second, String third) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static String concatMiddle(String before, Fragment value, String after) {
        return before + value + after;
    }

    public static void appendClassNameBuffer(Class type, StringBuffer buffer, String suffix) {
        buffer.append(type.getName());
        buffer.append(suffix);
    }

    public static void appendCharAndString(StringBuilder builder, String text, char separator, String suffix) {
        builder.append(text);
        builder.append(separator);
        builder.append(suffix);
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    public static void logExceptionError(Exception exception, StringBuilder builder, String tag) {
        // A null message is appended as "null"; the builder's full text, including earlier
        // content, is logged at error level under tag.
        builder.append(exception.getMessage());
        android.util.Log.e(tag, builder.toString());
    }

    public static void appendAndLog(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        LogUtils.log(builder.toString());
    }

    /**
     * prefix is the initial content. The StringBuilder(String) constructor throws
     * NullPointerException when it is null.
     */
    public static String newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static int removeElementByName(int base, int offset, TypeStore store, QName name, int index, int count) {
        store.remove_element(name, base + offset);
        return index + count;
    }

    public static void appendAndLogError(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        LogUtils.logError(builder.toString());
    }

    public static String concatBuffer(String prefix, String value) {
        return new StringBuffer().append(prefix).append(value).toString();
    }

    public static void printWithInt(String prefix, int value, PrintStream out) {
        // Prints prefix and value joined, with a line end, on the given stream.
        out.println(prefix + value);
    }

    public static void appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static String concatPair(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static void logConcat(String prefix, String suffix) {
        LogUtils.log(prefix + suffix);
    }

    public static void appendThreeAndLog(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        LogUtils.log(builder.toString());
    }

    public static String concatThreeBuffer(String first, String second, String third) {
        return new StringBuffer().append(first).append(second).append(third).toString();
    }

    public static void logDebugConcat(String tag, String prefix, String suffix) {
        // The suffix argument is used as the log tag, and the debug message is tag followed by
        // prefix.
        android.util.Log.d(suffix, tag + prefix);
    }

    public static void appendFourStrings(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static String concatThreeStrings(String head, String middle, String tail) {
        return head + middle + tail;
    }

    public static void logWithTag(String message, String suffix, String tag) {
        // The two-argument LogUtils.log receives tag first, then message followed by suffix.
        LogUtils.log(tag, message + suffix);
    }

    public static void setGasPriceFromBuilder(StringBuilder builder, BigDecimal value, String suffix, TransferRecord target) {
        // BigDecimal is appended through its toString, which can use exponent form such as 1E-7;
        // the gas price stored is the whole builder text, including anything already in it.
        builder.append(value);
        builder.append(suffix);
        target.setGasPrice(builder.toString());
    }

    public static String concatFourStrings(String part1, String part2, String part3, String part4) {
        return part1 + part2 + part3 + part4;
    }

    public static void logThrowable(String prefix, Throwable error, String tag) {
        android.util.Log.e(tag, prefix + error);
    }

    public static int mapSum(int a, int b, IntBinaryOperator fetcher, int key, int offset) {
        return fetcher.applyAsInt(a + b, key) + offset;
    }

    public static String appendTwoBuffer(StringBuffer builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static void logThrowableInfo(String message, Throwable error, String tag) {
        android.util.Log.i(tag, message + error);
    }

    public static void setGasUsedFromBuilder(StringBuilder builder, BigDecimal value, String suffix, TransferRecord target) {
        // Same building rule as setGasPriceFromBuilder, stored as gas used.
        builder.append(value);
        builder.append(suffix);
        target.setGasUsed(builder.toString());
    }

    public static String appendIntChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void warnThrowable(String message, Throwable error, String tag) {
        android.util.Log.w(tag, message + error);
    }

    public static void logExceptionMessage(Throwable exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        android.util.Log.e(tag, builder.toString());
    }

    public static int multiplyAddMultiply(int base, int multiplier, int addend, int total) {
        // (2, 3, 4, 5) gives (2 * 3 + 4) * 5 = 50; each step wraps on int overflow.
        return (base * multiplier + addend) * total;
    }

    public static void logDecimalError(String prefix, BigDecimal value) {
        LogUtils.logError(prefix + value);
    }

    public static void logExceptionInfo(Throwable exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        android.util.Log.i(tag, builder.toString());
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void appendFourBuffer(StringBuffer builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void warnExceptionMessage(Throwable exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        android.util.Log.w(tag, builder.toString());
    }

    public static String appendStringChars(StringBuilder builder, String prefix, char value, char suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void emitBuffer(StringBuffer first, String second, String third, String fourth, PrintWriter printer) {
        // The three strings are appended to the caller's buffer, and the buffer's full text is
        // printed as one line.
        first.append(second);
        first.append(third);
        first.append(fourth);
        printer.println(first.toString());
    }

    public static void logExceptionWarn(Throwable exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        android.util.Log.w(tag, builder.toString());
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static void setFormattedAmount(BigDecimal value, TextView view) {
        // doubleValue runs before formatting, so digits beyond double precision are lost before
        // the number reaches the formatter.
        view.setText(MathUtils.formatNumberWithMarkSplit6(value.doubleValue()));
    }

    public static String appendThreeReturn(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static void setCurrencyAmount(BigDecimal value, TextView view, boolean formatted) {
        // Also converts to double first; the formatted text and the flag go to
        // CommonUtils.setCurrency for the view.
        CommonUtils.setCurrency(view, MathUtils.formatNumberWithMarkSplit2(value.doubleValue()), formatted);
    }

    public static String appendListSize(List list, StringBuilder builder, String suffix) {
        builder.append(list.size());
        builder.append(suffix);
        return builder.toString();
    }

    public static void setMinersFeeText(BigDecimal gasLimit, BigDecimal gasPrice, StringBuilder builder, String suffix, TextView view) {
        // The fee computed from gas limit and gas price is appended, then suffix, and the whole
        // builder text becomes the view's text.
        builder.append(MathUtils.getMinersFee(gasLimit, gasPrice));
        builder.append(suffix);
        view.setText(builder.toString());
    }

    public static String appendEvalClassName(ValueEval eval, StringBuilder builder, String suffix) {
        builder.append(eval.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static boolean isTextEqual(EditText view, String expected) {
        // Only the view text is trimmed, not expected; a null expected gives false.
        return view.getText().toString().trim().equals(expected);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static boolean isViewTextEqual(TextView view, String expected) {
        // Unlike isTextEqual there is no trim, so surrounding spaces make the comparison fail.
        return view.getText().toString().equals(expected);
    }

    public static StringBuffer newStringBuffer(String value) {
        return new StringBuffer().append(value);
    }

    public static int mapSumWithOffset(int base, int offset, IntBinaryOperator counter, int key, int value) {
        // (2, 3, key 4, value 1) passes 5 and 4 to counter and adds 1 to its result.
        return counter.applyAsInt(base + offset, key) + value;
    }

    public static StringBuffer concatBufferPair(String prefix, String suffix) {
        return new StringBuffer().append(prefix).append(suffix);
    }

    public static boolean isWaitAfterPutAssetName(AssetsDetailsItemEntity entity, Intent intent, String key, TransferRecord record) {
        // The asset name is put under key before the wait flag is read, so the intent is filled
        // even when the result is false.
        intent.putExtra(key, entity.getAssetsName());
        return record.isWait();
    }

    public static StringBuffer concatBufferThree(String first, String second, String third) {
        return new StringBuffer().append(first).append(second).append(third);
    }
}
