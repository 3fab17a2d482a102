/*
 * Defines four protocol-buffer message types that hold balance contract payloads. Each one carries
 * an owner address plus, depending on the type, a frozen amount and duration, a resource enum and
 * a receiver address, or a to-address and an amount. The outer class's static initializer builds
 * the file descriptor, with Common's descriptor as its dependency, and binds each message's
 * descriptor and reflective accessor table by position. Bytes come in through each type's PARSER,
 * which calls a private constructor that reads tag by tag, and go out through writeTo, which, like
 * getSerializedSize, leaves off every field still at its default. Messages are assembled through
 * their nested Builder, whose buildPartial copies the builder's values into a new message;
 * DEFAULT_INSTANCE is shared and compared by identity, and no descriptor lookup works before the
 * outer static initializer has finished.
 */
package org.tron.protos.contract;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class BalanceContract {
   /**
    * Each descriptor and accessor-table pair is assigned once in the static block below. The
    * matching message and builder read it through getDescriptor, getDescriptorForType and
    * internalGetFieldAccessorTable.
    */
   public static final Descriptors.Descriptor internal_static_protocol_FreezeBalanceContract_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_FreezeBalanceContract_fieldAccessorTable;
   public static final Descriptors.Descriptor internal_static_protocol_TransferContract_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_TransferContract_fieldAccessorTable;
   public static final Descriptors.Descriptor internal_static_protocol_UnfreezeBalanceContract_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_UnfreezeBalanceContract_fieldAccessorTable;
   public static final Descriptors.Descriptor internal_static_protocol_WithdrawBalanceContract_descriptor;
   public static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_WithdrawBalanceContract_fieldAccessorTable;
   /**
    * Not final because it is assigned from inside the assigner callback, not directly by the
    * static block. It is null until that callback runs, so anything that calls getDescriptor
    * earlier sees null.
    */
   public static Descriptors.FileDescriptor descriptor;

   static {
      // The file descriptor must be built, and handed to the callback, before any message
      // descriptor is looked up, because the lookups that follow go through getDescriptor.
      // Common's descriptor is passed as the only dependency; the resource fields use its
      // Common.ResourceCode enum.
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"", ""}, new Descriptors.FileDescriptor[]{Common.getDescriptor()}, new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
         @Override
         public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            // Stores the finished root here; the per-message lookups later in this static block
            // read it back through getDescriptor.
            BalanceContract.descriptor = root;
            // A null return tells the descriptor builder that no extension registry is needed to
            // finish building the file.
            return null;
         }
      });
      // Message types are fetched by position: index 0 is bound to the freeze message, 1 to
      // unfreeze, 2 to withdraw and 3 to transfer. This order differs from the order the nested
      // classes are declared in, so changing an index would bind a class to another message's
      // descriptor.
      internal_static_protocol_FreezeBalanceContract_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
      // The library matches these camel-case names to the descriptor's fields by position. It
      // resolves them to methods reflectively, so OwnerAddress must have getOwnerAddress and
      // setOwnerAddress on the message and builder, or the first reflective access fails.
      internal_static_protocol_FreezeBalanceContract_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_FreezeBalanceContract_descriptor, new String[]{"OwnerAddress", "FrozenBalance", "FrozenDuration", "Resource", "ReceiverAddress"});
      internal_static_protocol_UnfreezeBalanceContract_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
      internal_static_protocol_UnfreezeBalanceContract_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_UnfreezeBalanceContract_descriptor, new String[]{"OwnerAddress", "Resource", "ReceiverAddress"});
      internal_static_protocol_WithdrawBalanceContract_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
      internal_static_protocol_WithdrawBalanceContract_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_WithdrawBalanceContract_descriptor, new String[]{"OwnerAddress"});
      // Transfer is looked up last even though its class is declared first; only the index decides
      // which descriptor it gets.
      internal_static_protocol_TransferContract_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
      internal_static_protocol_TransferContract_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_TransferContract_descriptor, new String[]{"OwnerAddress", "ToAddress", "Amount"});
      // This static call forces Common's class initialization to have completed by the end of this
      // block, before any message here is used.
      Common.getDescriptor();
   }

   /**
    * Returns the root stored by the assigner callback; every per-message descriptor in this class
    * was taken from its list of message types.
    */
   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   /**
    * No extensions are declared for these messages, so there is nothing to add and the call leaves
    * the registry unchanged.
    */
   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   /**
    * Narrows to the lite overload, so both registry types end in the same empty registration.
    */
   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite) registry);
   }

   /**
    * Holds five fields: owner address (number 1), frozen balance (2), frozen duration (3),
    * resource (10) and receiver address (15). The message has no setters of its own; to change a
    * value, call toBuilder, set it on the builder, and call build.
    */
   public static final class FreezeBalanceContract extends GeneratedMessageV3 implements BalanceContract.FreezeBalanceContractOrBuilder {
      /**
       * The field numbers determine the wire tags: a tag is the number shifted left by three, ORed
       * with the wire type. Field 10 as a varint becomes 80 and field 15 as bytes becomes 122, the
       * values matched in the parsing switch.
       */
      public static final int FROZEN_BALANCE_FIELD_NUMBER = 2;
      public static final int FROZEN_DURATION_FIELD_NUMBER = 3;
      public static final int OWNER_ADDRESS_FIELD_NUMBER = 1;
      public static final int RECEIVER_ADDRESS_FIELD_NUMBER = 15;
      public static final int RESOURCE_FIELD_NUMBER = 10;
      /**
       * Shared all-default instance, created when the class loads. toBuilder and the typed
       * mergeFrom compare against it by reference to skip work, so its fields must never be
       * changed.
       */
      public static final FreezeBalanceContract DEFAULT_INSTANCE = new FreezeBalanceContract();
      /**
       * Every parse builds a new message through the private stream constructor. The static
       * parseFrom and parseDelimitedFrom helpers below all delegate to this parser.
       */
      public static final Parser<FreezeBalanceContract> PARSER = new AbstractParser<FreezeBalanceContract>() {
         @Override
         public FreezeBalanceContract parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new FreezeBalanceContract(input, extensionRegistry);
         }
      };
      public static final long serialVersionUID = 0L;
      /**
       * Zero and ByteString.EMPTY are the defaults for these value fields. writeTo and
       * getSerializedSize omit any field that holds its default.
       */
      public long frozenBalance_;
      public long frozenDuration_;
      /**
       * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
       */
      public byte memoizedIsInitialized = (byte)-1;
      public ByteString ownerAddress_;
      /**
       * Raw enum number, kept even when Common.ResourceCode has no constant for it. An unknown
       * value therefore survives a parse and is written back out on serialization.
       */
      public int resource_;
      public ByteString receiverAddress_;

      /**
       * Starts from the defaults set by the no-argument constructor, then reads tags until the
       * input ends or an end-group tag appears. Each recognised tag overwrites its field, so if a
       * field appears twice the last occurrence wins.
       */
      private FreezeBalanceContract(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
         this();

         try {
            boolean done = false;

            while(!done) {
               try {
                  try {
                     // keeps the IOException handlers below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     // readTag returns 0 at the end of the input, or at the end of a
                     // length-limited sub-stream, and that ends the loop.
                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     // Tag 10 is field 1 with wire type 2 (length-delimited). The bytes are stored
                     // exactly as read, and no length is enforced here.
                     case 10:
                        this.ownerAddress_ = input.readBytes();
                        break;
                     // Tag 16 is field 2 as a varint. readInt64 accepts negative values, which
                     // arrive as ten-byte varints.
                     case 16:
                        this.frozenBalance_ = input.readInt64();
                        break;
                     // Tag 24 is field 3 as a varint, read the same way as the frozen balance.
                     case 24:
                        this.frozenDuration_ = input.readInt64();
                        break;
                     // Tag 80 is field 10 as a varint. readEnum returns the raw number without
                     // checking it against Common.ResourceCode.
                     case 80:
                        this.resource_ = input.readEnum();
                        break;
                     // Tag 122 is field 15 with wire type 2, stored as raw bytes like the owner
                     // address.
                     case 122:
                        this.receiverAddress_ = input.readBytes();
                        break;
                     // Any other tag is skipped and its data dropped, including a known field
                     // number sent with an unexpected wire type (for example tag 8, field 1 as a
                     // varint). skipField returns false only for an end-group tag, and that stops
                     // the loop.
                     default:
                        if (!input.skipField(tag)) {
                           done = true;
                        }
                     }
                  } catch (InvalidProtocolBufferException e) {
                     // Attaching the partly filled message lets Builder.mergeFrom keep the fields
                     // that were read before the error.
                     e.setUnfinishedMessage(this);
                     throw e;
                  } catch (IOException e) {
                     // Other I/O failures are wrapped so callers see a single exception type,
                     // which also carries the partial message.
                     InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                     exception.setUnfinishedMessage(this);
                     throw exception;
                  }
               } catch (Throwable e) {
                  // Runs on the failure path as well as after the loop, so both exits leave the
                  // message in the same state.
                  this.makeExtensionsImmutable();
                  throw e;
               }
            }

            this.makeExtensionsImmutable();
         } catch (Throwable e) {
            // Rethrows the exception unchanged, checked or not, even though the constructor
            // declares none.
            throw sneakyThrow(e);
         }
      }

      /**
       * Sets every field to its default. DEFAULT_INSTANCE and the parsing constructor both start
       * from this state.
       */
      public FreezeBalanceContract() {
         this.ownerAddress_ = ByteString.EMPTY;
         this.frozenBalance_ = 0L;
         this.frozenDuration_ = 0L;
         this.resource_ = 0;
         this.receiverAddress_ = ByteString.EMPTY;
      }

      /**
       * Leaves the value fields unassigned, so the ByteString fields are null until buildPartial
       * fills every one right after this call.
       */
      private FreezeBalanceContract(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      public static FreezeBalanceContract getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return BalanceContract.internal_static_protocol_FreezeBalanceContract_descriptor;
      }

      /**
       * toBuilder on DEFAULT_INSTANCE skips merging, so this returns a fresh builder with every
       * field at its default.
       */
      public static BalanceContract.FreezeBalanceContract.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      /**
       * Merges the prototype into a fresh builder. Prototype fields at their defaults are not
       * copied, which makes no difference here because the builder also starts at defaults.
       */
      public static BalanceContract.FreezeBalanceContract.Builder newBuilder(BalanceContract.FreezeBalanceContract prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      /**
       * Reads a varint length prefix, then exactly that many bytes, so several messages can follow
       * one another in one stream. The library returns null when the stream is already at its end.
       */
      public static FreezeBalanceContract parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static FreezeBalanceContract parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      /**
       * Parses a complete byte string. Malformed input raises InvalidProtocolBufferException,
       * which carries whatever was read before the error.
       */
      public static FreezeBalanceContract parseFrom(ByteString data) {
         return PARSER.parseFrom(data);
      }

      public static FreezeBalanceContract parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      /**
       * Reads from the stream's current position to its end or current limit. Underlying I/O
       * errors are thrown as IOException instead of staying wrapped.
       */
      public static FreezeBalanceContract parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static FreezeBalanceContract parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static FreezeBalanceContract parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static FreezeBalanceContract parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      /**
       * Parses a whole array in the same way as the ByteString overload.
       */
      public static FreezeBalanceContract parseFrom(byte[] data) {
         return PARSER.parseFrom(data);
      }

      public static FreezeBalanceContract parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static Parser<FreezeBalanceContract> parser() {
         return PARSER;
      }

      /**
       * An object of another class goes to the superclass comparison. Otherwise all five fields
       * are compared, the resource by its raw number, so two unknown resource numbers are equal
       * only if they are identical.
       */
      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof FreezeBalanceContract)) {
            return super.equals(obj);
         } else {
            FreezeBalanceContract other = (FreezeBalanceContract)obj;
            return this.getOwnerAddress().equals(other.getOwnerAddress()) && this.getFrozenBalance() == other.getFrozenBalance() && this.getFrozenDuration() == other.getFrozenDuration() && this.resource_ == other.resource_ && this.getReceiverAddress().equals(other.getReceiverAddress());
         }
      }

      @Override
      public BalanceContract.FreezeBalanceContract getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      @Override
      public long getFrozenBalance() {
         return this.frozenBalance_;
      }

      @Override
      public long getFrozenDuration() {
         return this.frozenDuration_;
      }

      @Override
      public ByteString getOwnerAddress() {
         return this.ownerAddress_;
      }

      @Override
      public Parser<BalanceContract.FreezeBalanceContract> getParserForType() {
         return PARSER;
      }

      @Override
      public ByteString getReceiverAddress() {
         return this.receiverAddress_;
      }

      /**
       * valueOf gives null for a number with no constant, and that null is reported as
       * UNRECOGNIZED. Call getResourceValue to see the stored number itself.
       */
      @Override
      public Common.ResourceCode getResource() {
         Common.ResourceCode result = Common.ResourceCode.valueOf(this.resource_);
         return result == null ? Common.ResourceCode.UNRECOGNIZED : result;
      }

      @Override
      public int getResourceValue() {
         return this.resource_;
      }

      /**
       * Computes the size once and caches it in memoizedSize, where -1 means not computed. The
       * cache is never reset, so it stays correct only while the fields are left unchanged.
       * Example: a 3-byte owner address costs 1 tag byte + 1 length byte + 3 = 5, and a frozen
       * balance of 1000 costs 1 + 2 = 3, because 1000 needs two varint bytes; the total is 8.
       */
      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.ownerAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(1, this.ownerAddress_);
            }

            // A negative balance still counts 1 tag byte plus a full 10-byte varint.
            if (this.frozenBalance_ != 0L) {
               size += CodedOutputStream.computeInt64Size(2, this.frozenBalance_);
            }

            if (this.frozenDuration_ != 0L) {
               size += CodedOutputStream.computeInt64Size(3, this.frozenDuration_);
            }

            // The resource is left out when it equals BANDWIDTH's number. writeTo applies the same
            // test, so the computed size matches the bytes it writes.
            if (this.resource_ != Common.ResourceCode.BANDWIDTH.getNumber()) {
               size += CodedOutputStream.computeEnumSize(10, this.resource_);
            }

            if (!this.receiverAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(15, this.receiverAddress_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      /**
       * Cached in memoizedHashCode, where 0 means not computed, so a hash that really equals 0 is
       * recomputed on every call. Arithmetic wraps on int overflow without error.
       */
      @Override
      public int hashCode() {
         int size = this.memoizedHashCode;
         if (size != 0) {
            return size;
         } else {
            // Starts from 779 plus the descriptor's hash. Each field then mixes in as h = 53 * (37
            // * h + fieldNumber) + valueHash; for example, with h = 1000 and a value hash of 7,
            // field 1 gives 53 * 37001 + 7 = 1961060.
            size = 779 + this.getDescriptorForType().hashCode();
            size = 53 * (37 * size + 1) + this.getOwnerAddress().hashCode();
            size = 53 * (37 * size + 2) + Internal.hashLong(this.getFrozenBalance());
            size = 53 * (37 * size + 3) + Internal.hashLong(this.getFrozenDuration());
            size = 53 * (37 * size + 10) + this.resource_;
            size = 53 * (37 * size + 15) + this.getReceiverAddress().hashCode();
            size = 29 * size + this.unknownFields.hashCode();
            this.memoizedHashCode = size;
            return size;
         }
      }

      /**
       * Binds the message and builder classes on first use so the reflective accessors resolve.
       * Reflective calls such as getField and setField in the superclasses go through this table.
       */
      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_FreezeBalanceContract_fieldAccessorTable;
         table.ensureFieldAccessorsInitialized(BalanceContract.FreezeBalanceContract.class, BalanceContract.FreezeBalanceContract.Builder.class);
         return table;
      }

      /**
       * No field is checked, so the first call records 1 and returns true, and later calls return
       * the recorded value.
       */
      @Override
      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      @Override
      public BalanceContract.FreezeBalanceContract.Builder newBuilderForType() {
         return newBuilder();
      }

      @Override
      public BalanceContract.FreezeBalanceContract.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new BalanceContract.FreezeBalanceContract.Builder(parent);
      }

      /**
       * For DEFAULT_INSTANCE this returns a plain new builder. For any other message it merges
       * into a new builder, copying each field that is not at its default.
       */
      @Override
      public BalanceContract.FreezeBalanceContract.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new BalanceContract.FreezeBalanceContract.Builder() : (new BalanceContract.FreezeBalanceContract.Builder()).mergeFrom(this);
      }

      /**
       * Writes fields in ascending number order and skips defaults with the same tests as
       * getSerializedSize. Callers that size a buffer with getSerializedSize depend on the two
       * agreeing.
       */
      @Override
      public void writeTo(CodedOutputStream output) {
         if (!this.ownerAddress_.isEmpty()) {
            output.writeBytes(1, this.ownerAddress_);
         }

         if (this.frozenBalance_ != 0L) {
            output.writeInt64(2, this.frozenBalance_);
         }

         if (this.frozenDuration_ != 0L) {
            output.writeInt64(3, this.frozenDuration_);
         }

         if (this.resource_ != Common.ResourceCode.BANDWIDTH.getNumber()) {
            output.writeEnum(10, this.resource_);
         }

         if (!this.receiverAddress_.isEmpty()) {
            output.writeBytes(15, this.receiverAddress_);
         }

      }

      // Rethrows any throwable without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * Mutable counterpart that holds the same five fields. Setters and clearers report each
       * change through onChanged. build and buildPartial copy the current values into a new
       * message, and the builder can still be used afterwards.
       */
      public static final class Builder extends GeneratedMessageV3.Builder<BalanceContract.FreezeBalanceContract.Builder> implements BalanceContract.FreezeBalanceContractOrBuilder {
         public long frozenBalance_;
         public long frozenDuration_;
         public ByteString ownerAddress_;
         public int resource_;
         public ByteString receiverAddress_;

         /**
          * Starts from defaults; the two long fields rely on Java's zero initial value.
          */
         private Builder() {
            this.ownerAddress_ = ByteString.EMPTY;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         /**
          * Used by newBuilderForType(parent), so changes made here are reported to the enclosing
          * parent.
          */
         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.ownerAddress_ = ByteString.EMPTY;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         public static final Descriptors.Descriptor getDescriptor() {
            return BalanceContract.internal_static_protocol_FreezeBalanceContract_descriptor;
         }

         /**
          * Has no effect for this message: the flag is tested, but no nested message fields exist
          * to create builders for.
          */
         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.FreezeBalanceContract.Builder)super.addRepeatedField(field, value);
         }

         /**
          * A fresh message's isInitialized returns true, because no field is checked, so build
          * returns the same result as buildPartial.
          */
         @Override
         public BalanceContract.FreezeBalanceContract build() {
            BalanceContract.FreezeBalanceContract result = this.buildPartial();
            if (!result.isInitialized()) {
               throw AbstractMessage.Builder.newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public BalanceContract.FreezeBalanceContract buildPartial() {
            // The ByteString values are shared with the new message, not copied. ByteString is
            // immutable, so a later setter call here replaces the builder's reference and does not
            // alter the built message.
            BalanceContract.FreezeBalanceContract result = new BalanceContract.FreezeBalanceContract(this);
            result.ownerAddress_ = this.ownerAddress_;
            result.frozenBalance_ = this.frozenBalance_;
            result.frozenDuration_ = this.frozenDuration_;
            result.resource_ = this.resource_;
            result.receiverAddress_ = this.receiverAddress_;
            // Resets the builder's clean state, so the next change is reported to any parent
            // again.
            this.onBuilt();
            return result;
         }

         /**
          * Resets all five fields. The superclass clear runs first and handles the change
          * notification.
          */
         @Override
         public BalanceContract.FreezeBalanceContract.Builder clear() {
            super.clear();
            this.ownerAddress_ = ByteString.EMPTY;
            this.frozenBalance_ = 0L;
            this.frozenDuration_ = 0L;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            return this;
         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BalanceContract.FreezeBalanceContract.Builder)super.clearField(field);
         }

         public BalanceContract.FreezeBalanceContract.Builder clearFrozenBalance() {
            this.frozenBalance_ = 0L;
            this.onChanged();
            return this;
         }

         public BalanceContract.FreezeBalanceContract.Builder clearFrozenDuration() {
            this.frozenDuration_ = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BalanceContract.FreezeBalanceContract.Builder)super.clearOneof(oneof);
         }

         /**
          * Restores the value held by DEFAULT_INSTANCE, which its constructor set to
          * ByteString.EMPTY.
          */
         public BalanceContract.FreezeBalanceContract.Builder clearOwnerAddress() {
            this.ownerAddress_ = BalanceContract.FreezeBalanceContract.getDefaultInstance().getOwnerAddress();
            this.onChanged();
            return this;
         }

         public BalanceContract.FreezeBalanceContract.Builder clearReceiverAddress() {
            this.receiverAddress_ = BalanceContract.FreezeBalanceContract.getDefaultInstance().getReceiverAddress();
            this.onChanged();
            return this;
         }

         /**
          * Sets the raw number to 0, the same value the typed mergeFrom treats as unset.
          */
         public BalanceContract.FreezeBalanceContract.Builder clearResource() {
            this.resource_ = 0;
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder clone() {
            return (BalanceContract.FreezeBalanceContract.Builder)super.clone();
         }

         @Override
         public BalanceContract.FreezeBalanceContract getDefaultInstanceForType() {
            return BalanceContract.FreezeBalanceContract.getDefaultInstance();
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return BalanceContract.internal_static_protocol_FreezeBalanceContract_descriptor;
         }

         @Override
         public long getFrozenBalance() {
            return this.frozenBalance_;
         }

         @Override
         public long getFrozenDuration() {
            return this.frozenDuration_;
         }

         @Override
         public ByteString getOwnerAddress() {
            return this.ownerAddress_;
         }

         @Override
         public ByteString getReceiverAddress() {
            return this.receiverAddress_;
         }

         @Override
         public Common.ResourceCode getResource() {
            Common.ResourceCode result = Common.ResourceCode.valueOf(this.resource_);
            return result == null ? Common.ResourceCode.UNRECOGNIZED : result;
         }

         @Override
         public int getResourceValue() {
            return this.resource_;
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_FreezeBalanceContract_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(BalanceContract.FreezeBalanceContract.class, BalanceContract.FreezeBalanceContract.Builder.class);
            return table;
         }

         /**
          * No field is required, so a builder counts as complete in any state.
          */
         @Override
         public final boolean isInitialized() {
            return true;
         }

         /**
          * Parses into a temporary message, then merges it into this builder. If parsing fails,
          * the fields read before the error are still merged before the exception propagates, so
          * the builder may end up partly updated.
          */
         @Override
         public BalanceContract.FreezeBalanceContract.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
               BalanceContract.FreezeBalanceContract unfinished = null;
               BalanceContract.FreezeBalanceContract parsed;
               try {
                  try {
                     // keeps the handler below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     parsed = BalanceContract.FreezeBalanceContract.PARSER.parsePartialFrom(input, extensionRegistry);
                  } catch (InvalidProtocolBufferException e) {
                     // Recovers the partial message that the parsing constructor attached to the
                     // exception.
                     unfinished = (BalanceContract.FreezeBalanceContract) e.getUnfinishedMessage();
                     // unwrapIOException rethrows the underlying IOException when the failure came
                     // from I/O rather than from malformed data.
                     throw e.unwrapIOException();
                  }
               } catch (Throwable e) {
                  if (unfinished != null) {
                     this.mergeFrom(unfinished);
                  }

                  throw e;
               }

               if (parsed != null) {
                  this.mergeFrom(parsed);
               }

               return this;
            } catch (Throwable e) {
               throw sneakyThrow(e);
            }
         }

         /**
          * A message of this class takes the typed field-by-field merge. Any other message goes
          * through the superclass's reflective merge, which rejects a message with a different
          * descriptor.
          */
         @Override
         public BalanceContract.FreezeBalanceContract.Builder mergeFrom(Message other) {
            if (other instanceof BalanceContract.FreezeBalanceContract) {
               return this.mergeFrom((BalanceContract.FreezeBalanceContract)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         /**
          * Zero-valued numbers are skipped, so merging never resets them. For example, a builder
          * with frozen balance 500 merged with a message whose balance is 0 keeps 500, while a
          * balance of 700 replaces it. Merging DEFAULT_INSTANCE returns at once without calling
          * onChanged.
          */
         public BalanceContract.FreezeBalanceContract.Builder mergeFrom(BalanceContract.FreezeBalanceContract other) {
            if (other == BalanceContract.FreezeBalanceContract.getDefaultInstance()) {
               return this;
            } else {
               // Addresses are compared by reference with the shared ByteString.EMPTY. Only that
               // instance counts as unset, so an empty address held in another instance is copied
               // and replaces the builder's value.
               if (other.getOwnerAddress() != ByteString.EMPTY) {
                  this.setOwnerAddress(other.getOwnerAddress());
               }

               if (other.getFrozenBalance() != 0L) {
                  this.setFrozenBalance(other.getFrozenBalance());
               }

               if (other.getFrozenDuration() != 0L) {
                  this.setFrozenDuration(other.getFrozenDuration());
               }

               // Tested against the raw number 0; any other number, including one with no enum
               // constant, is copied through setResourceValue.
               if (other.resource_ != 0) {
                  this.setResourceValue(other.getResourceValue());
               }

               if (other.getReceiverAddress() != ByteString.EMPTY) {
                  this.setReceiverAddress(other.getReceiverAddress());
               }

               // Called even when no field was copied.
               this.onChanged();
               return this;
            }
         }

         /**
          * Unknown fields are dropped, not merged. This matches getUnknownFields on the message,
          * which always returns the empty set.
          */
         @Override
         public final BalanceContract.FreezeBalanceContract.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.FreezeBalanceContract.Builder)super.setField(field, value);
         }

         public BalanceContract.FreezeBalanceContract.Builder setFrozenBalance(long value) {
            this.frozenBalance_ = value;
            this.onChanged();
            return this;
         }

         public BalanceContract.FreezeBalanceContract.Builder setFrozenDuration(long value) {
            this.frozenDuration_ = value;
            this.onChanged();
            return this;
         }

         /**
          * A null value throws NullPointerException through throw null, and the field is not
          * changed. An empty ByteString is accepted.
          */
         public BalanceContract.FreezeBalanceContract.Builder setOwnerAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.ownerAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         public BalanceContract.FreezeBalanceContract.Builder setReceiverAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.receiverAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public BalanceContract.FreezeBalanceContract.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BalanceContract.FreezeBalanceContract.Builder)super.setRepeatedField(field, index, value);
         }

         /**
          * Stores the constant's number; null throws NullPointerException before the field
          * changes.
          */
         public BalanceContract.FreezeBalanceContract.Builder setResource(Common.ResourceCode value) {
            if (value == null) {
               throw null;
            } else {
               this.resource_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         /**
          * Accepts any int, including numbers with no constant. getResource then reports
          * UNRECOGNIZED, while serialization still writes the number.
          */
         public BalanceContract.FreezeBalanceContract.Builder setResourceValue(int value) {
            this.resource_ = value;
            this.onChanged();
            return this;
         }

         /**
          * Ignores its argument, so no unknown fields can be attached to this builder.
          */
         @Override
         public final BalanceContract.FreezeBalanceContract.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   /**
    * Read-only view implemented by both the message and its builder, so code that only reads
    * fields can accept either one. Besides the field getters, it restates methods already declared
    * by MessageOrBuilder.
    */
   public interface FreezeBalanceContractOrBuilder extends MessageOrBuilder {
      List<String> findInitializationErrors();

      Map<Descriptors.FieldDescriptor, Object> getAllFields();

      Message getDefaultInstanceForType();

      Descriptors.Descriptor getDescriptorForType();

      Object getField(Descriptors.FieldDescriptor fieldDescriptor);

      long getFrozenBalance();

      long getFrozenDuration();

      String getInitializationErrorString();

      Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

      ByteString getOwnerAddress();

      ByteString getReceiverAddress();

      Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

      int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

      /**
       * Returns UNRECOGNIZED for a stored number with no constant; getResourceValue gives the
       * number itself.
       */
      Common.ResourceCode getResource();

      int getResourceValue();

      UnknownFieldSet getUnknownFields();

      boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

      boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

      boolean isInitialized();
   }

   /**
    * Holds three fields: owner address (number 1), to-address (2) and amount (3). Parsing, sizing,
    * hashing and building follow the same patterns as the freeze message, with a smaller field
    * set.
    */
   public static final class TransferContract extends GeneratedMessageV3 implements BalanceContract.TransferContractOrBuilder {
      public static final int AMOUNT_FIELD_NUMBER = 3;
      public static final int OWNER_ADDRESS_FIELD_NUMBER = 1;
      public static final int TO_ADDRESS_FIELD_NUMBER = 2;
      /**
       * Shared default with both addresses empty and amount 0. It is compared by reference in
       * toBuilder and the typed mergeFrom, so its fields must stay unchanged.
       */
      public static final TransferContract DEFAULT_INSTANCE = new TransferContract();
      public static final Parser<TransferContract> PARSER = new AbstractParser<TransferContract>() {
         @Override
         public TransferContract parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new TransferContract(input, extensionRegistry);
         }
      };
      public static final long serialVersionUID = 0L;
      /**
       * Signed 64-bit value; nothing in this class checks its sign or range.
       */
      public long amount_;
      public byte memoizedIsInitialized = (byte)-1;
      public ByteString ownerAddress_;
      public ByteString toAddress_;

      /**
       * Reads tags until the input ends or an end-group tag appears. A repeated field keeps its
       * last value, and any unrecognised tag is skipped and not stored.
       */
      private TransferContract(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
         this();

         try {
            boolean done = false;

            while(!done) {
               try {
                  try {
                     // keeps the IOException handlers below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        this.ownerAddress_ = input.readBytes();
                        break;
                     // Tag 18 is field 2 with wire type 2, since 2 << 3 | 2 = 18; it is read as
                     // raw bytes.
                     case 18:
                        this.toAddress_ = input.readBytes();
                        break;
                     // Tag 24 is field 3 as a varint. A negative amount arrives as a ten-byte
                     // varint and is accepted.
                     case 24:
                        this.amount_ = input.readInt64();
                        break;
                     // Any other tag, such as a freeze message's tag 80 or 122, is skipped. A stop
                     // happens only when skipField reports an end-group tag.
                     default:
                        if (!input.skipField(tag)) {
                           done = true;
                        }
                     }
                  } catch (InvalidProtocolBufferException e) {
                     // Attaching the partial message lets the builder merge the fields read so far
                     // before the error propagates.
                     e.setUnfinishedMessage(this);
                     throw e;
                  } catch (IOException e) {
                     InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                     exception.setUnfinishedMessage(this);
                     throw exception;
                  }
               } catch (Throwable e) {
                  // Applied on the failure path too, matching the successful exit after the loop.
                  this.makeExtensionsImmutable();
                  throw e;
               }
            }

            this.makeExtensionsImmutable();
         } catch (Throwable e) {
            throw sneakyThrow(e);
         }
      }

      /**
       * All three fields start at their defaults; parsing and DEFAULT_INSTANCE both depend on
       * this.
       */
      public TransferContract() {
         this.ownerAddress_ = ByteString.EMPTY;
         this.toAddress_ = ByteString.EMPTY;
         this.amount_ = 0L;
      }

      /**
       * Value fields are left unassigned here; buildPartial sets all three immediately afterwards.
       */
      private TransferContract(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      public static TransferContract getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return BalanceContract.internal_static_protocol_TransferContract_descriptor;
      }

      /**
       * Returns a fresh builder, because toBuilder skips merging for DEFAULT_INSTANCE.
       */
      public static BalanceContract.TransferContract.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static BalanceContract.TransferContract.Builder newBuilder(BalanceContract.TransferContract prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      /**
       * Expects a varint length prefix before the message bytes; the library returns null when the
       * stream is already exhausted.
       */
      public static TransferContract parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static TransferContract parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static TransferContract parseFrom(ByteString data) {
         return PARSER.parseFrom(data);
      }

      public static TransferContract parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static TransferContract parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static TransferContract parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static TransferContract parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static TransferContract parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      /**
       * Parses a whole array; malformed bytes raise InvalidProtocolBufferException.
       */
      public static TransferContract parseFrom(byte[] data) {
         return PARSER.parseFrom(data);
      }

      public static TransferContract parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static Parser<TransferContract> parser() {
         return PARSER;
      }

      /**
       * Compares the owner address, to-address and amount; an object of any other class falls back
       * to the superclass comparison.
       */
      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof TransferContract)) {
            return super.equals(obj);
         } else {
            TransferContract other = (TransferContract)obj;
            return this.getOwnerAddress().equals(other.getOwnerAddress()) && this.getToAddress().equals(other.getToAddress()) && this.getAmount() == other.getAmount();
         }
      }

      @Override
      public long getAmount() {
         return this.amount_;
      }

      @Override
      public BalanceContract.TransferContract getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      @Override
      public ByteString getOwnerAddress() {
         return this.ownerAddress_;
      }

      @Override
      public Parser<BalanceContract.TransferContract> getParserForType() {
         return PARSER;
      }

      /**
       * Cached in memoizedSize, where -1 means not computed. Example: a 4-byte owner address costs
       * 1 + 1 + 4 = 6, a 4-byte to-address also costs 6, and amount 1 costs 1 tag byte + 1 varint
       * byte = 2, for a total of 14.
       */
      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.ownerAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(1, this.ownerAddress_);
            }

            if (!this.toAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(2, this.toAddress_);
            }

            // A zero amount is left out, so a message with empty addresses and amount 0 serializes
            // to zero bytes.
            if (this.amount_ != 0L) {
               size += CodedOutputStream.computeInt64Size(3, this.amount_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public ByteString getToAddress() {
         return this.toAddress_;
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      /**
       * Cached in memoizedHashCode with 0 meaning not computed. The value mixes in as h = 53 * (37
       * * h + fieldNumber) + valueHash, with Internal.hashLong folding the amount into an int.
       */
      @Override
      public int hashCode() {
         int size = this.memoizedHashCode;
         if (size != 0) {
            return size;
         } else {
            size = 779 + this.getDescriptorForType().hashCode();
            size = 53 * (37 * size + 1) + this.getOwnerAddress().hashCode();
            size = 53 * (37 * size + 2) + this.getToAddress().hashCode();
            size = 53 * (37 * size + 3) + Internal.hashLong(this.getAmount());
            size = 29 * size + this.unknownFields.hashCode();
            this.memoizedHashCode = size;
            return size;
         }
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_TransferContract_fieldAccessorTable;
         table.ensureFieldAccessorsInitialized(BalanceContract.TransferContract.class, BalanceContract.TransferContract.Builder.class);
         return table;
      }

      /**
       * Nothing is checked, so the first call stores 1 and returns true; later calls return the
       * stored value.
       */
      @Override
      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      @Override
      public BalanceContract.TransferContract.Builder newBuilderForType() {
         return newBuilder();
      }

      @Override
      public BalanceContract.TransferContract.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new BalanceContract.TransferContract.Builder(parent);
      }

      /**
       * Merges this message into a new builder unless it is DEFAULT_INSTANCE, which needs no
       * merge.
       */
      @Override
      public BalanceContract.TransferContract.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new BalanceContract.TransferContract.Builder() : (new BalanceContract.TransferContract.Builder()).mergeFrom(this);
      }

      /**
       * Writes fields 1, 2 and 3 in that order, skipping defaults exactly as getSerializedSize
       * does, so the byte count matches the cached size.
       */
      @Override
      public void writeTo(CodedOutputStream output) {
         if (!this.ownerAddress_.isEmpty()) {
            output.writeBytes(1, this.ownerAddress_);
         }

         if (!this.toAddress_.isEmpty()) {
            output.writeBytes(2, this.toAddress_);
         }

         if (this.amount_ != 0L) {
            output.writeInt64(3, this.amount_);
         }

      }

      // Rethrows any throwable without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * Mutable counterpart with the same three fields. Each setter and clearer reports the change
       * through onChanged, and build copies the values into a new message.
       */
      public static final class Builder extends GeneratedMessageV3.Builder<BalanceContract.TransferContract.Builder> implements BalanceContract.TransferContractOrBuilder {
         public long amount_;
         public ByteString ownerAddress_;
         public ByteString toAddress_;

         private Builder() {
            this.ownerAddress_ = ByteString.EMPTY;
            this.toAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.ownerAddress_ = ByteString.EMPTY;
            this.toAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         public static final Descriptors.Descriptor getDescriptor() {
            return BalanceContract.internal_static_protocol_TransferContract_descriptor;
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         @Override
         public BalanceContract.TransferContract.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.TransferContract.Builder)super.addRepeatedField(field, value);
         }

         /**
          * A newly built message always reports initialized, so build returns the buildPartial
          * result without throwing.
          */
         @Override
         public BalanceContract.TransferContract build() {
            BalanceContract.TransferContract result = this.buildPartial();
            if (!result.isInitialized()) {
               throw AbstractMessage.Builder.newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         /**
          * Shares the immutable ByteString values with the new message, then calls onBuilt so the
          * next change is reported to any parent.
          */
         @Override
         public BalanceContract.TransferContract buildPartial() {
            BalanceContract.TransferContract result = new BalanceContract.TransferContract(this);
            result.ownerAddress_ = this.ownerAddress_;
            result.toAddress_ = this.toAddress_;
            result.amount_ = this.amount_;
            this.onBuilt();
            return result;
         }

         /**
          * Resets all three fields after the superclass clear, which handles the change
          * notification.
          */
         @Override
         public BalanceContract.TransferContract.Builder clear() {
            super.clear();
            this.ownerAddress_ = ByteString.EMPTY;
            this.toAddress_ = ByteString.EMPTY;
            this.amount_ = 0L;
            return this;
         }

         /**
          * Sets the amount back to 0, which writeTo then omits and the typed mergeFrom treats as
          * unset.
          */
         public BalanceContract.TransferContract.Builder clearAmount() {
            this.amount_ = 0L;
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.TransferContract.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BalanceContract.TransferContract.Builder)super.clearField(field);
         }

         @Override
         public BalanceContract.TransferContract.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BalanceContract.TransferContract.Builder)super.clearOneof(oneof);
         }

         public BalanceContract.TransferContract.Builder clearOwnerAddress() {
            this.ownerAddress_ = BalanceContract.TransferContract.getDefaultInstance().getOwnerAddress();
            this.onChanged();
            return this;
         }

         public BalanceContract.TransferContract.Builder clearToAddress() {
            this.toAddress_ = BalanceContract.TransferContract.getDefaultInstance().getToAddress();
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.TransferContract.Builder clone() {
            return (BalanceContract.TransferContract.Builder)super.clone();
         }

         @Override
         public long getAmount() {
            return this.amount_;
         }

         @Override
         public BalanceContract.TransferContract getDefaultInstanceForType() {
            return BalanceContract.TransferContract.getDefaultInstance();
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return BalanceContract.internal_static_protocol_TransferContract_descriptor;
         }

         @Override
         public ByteString getOwnerAddress() {
            return this.ownerAddress_;
         }

         @Override
         public ByteString getToAddress() {
            return this.toAddress_;
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_TransferContract_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(BalanceContract.TransferContract.class, BalanceContract.TransferContract.Builder.class);
            return table;
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         /**
          * Parses into a temporary message and merges it. If parsing fails, the fields read before
          * the error are merged first, then the exception is rethrown, with an IOException
          * unwrapped from its wrapper.
          */
         @Override
         public BalanceContract.TransferContract.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
               BalanceContract.TransferContract unfinished = null;
               BalanceContract.TransferContract parsed;
               try {
                  try {
                     // keeps the handler below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     parsed = BalanceContract.TransferContract.PARSER.parsePartialFrom(input, extensionRegistry);
                  } catch (InvalidProtocolBufferException e) {
                     unfinished = (BalanceContract.TransferContract) e.getUnfinishedMessage();
                     throw e.unwrapIOException();
                  }
               } catch (Throwable e) {
                  if (unfinished != null) {
                     this.mergeFrom(unfinished);
                  }

                  throw e;
               }

               if (parsed != null) {
                  this.mergeFrom(parsed);
               }

               return this;
            } catch (Throwable e) {
               throw sneakyThrow(e);
            }
         }

         /**
          * Only a message of this class uses the typed merge; others go through the superclass's
          * reflective merge, which needs a matching descriptor.
          */
         @Override
         public BalanceContract.TransferContract.Builder mergeFrom(Message other) {
            if (other instanceof BalanceContract.TransferContract) {
               return this.mergeFrom((BalanceContract.TransferContract)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         /**
          * A zero amount is skipped, so a builder holding 250 keeps it when merged with an amount
          * of 0 but takes 90 from a message with 90. Addresses are copied unless they are the
          * shared EMPTY instance.
          */
         public BalanceContract.TransferContract.Builder mergeFrom(BalanceContract.TransferContract other) {
            if (other == BalanceContract.TransferContract.getDefaultInstance()) {
               return this;
            } else {
               if (other.getOwnerAddress() != ByteString.EMPTY) {
                  this.setOwnerAddress(other.getOwnerAddress());
               }

               if (other.getToAddress() != ByteString.EMPTY) {
                  this.setToAddress(other.getToAddress());
               }

               if (other.getAmount() != 0L) {
                  this.setAmount(other.getAmount());
               }

               // Reached even when every field was skipped, so a parent is notified regardless.
               this.onChanged();
               return this;
            }
         }

         /**
          * Unknown fields are discarded; getUnknownFields on the message always returns the empty
          * set.
          */
         @Override
         public final BalanceContract.TransferContract.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }

         /**
          * Accepts any long, including zero and negative values; zero is then omitted on the wire.
          */
         public BalanceContract.TransferContract.Builder setAmount(long value) {
            this.amount_ = value;
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.TransferContract.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.TransferContract.Builder)super.setField(field, value);
         }

         public BalanceContract.TransferContract.Builder setOwnerAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.ownerAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public BalanceContract.TransferContract.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BalanceContract.TransferContract.Builder)super.setRepeatedField(field, index, value);
         }

         /**
          * A null value throws NullPointerException and leaves the field unchanged; an empty
          * ByteString is stored as given.
          */
         public BalanceContract.TransferContract.Builder setToAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.toAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public final BalanceContract.TransferContract.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   /**
    * Read-only view shared by the message and its builder, pairing the three field getters with
    * methods also declared by MessageOrBuilder.
    */
   public interface TransferContractOrBuilder extends MessageOrBuilder {
      List<String> findInitializationErrors();

      Map<Descriptors.FieldDescriptor, Object> getAllFields();

      long getAmount();

      Message getDefaultInstanceForType();

      Descriptors.Descriptor getDescriptorForType();

      Object getField(Descriptors.FieldDescriptor fieldDescriptor);

      String getInitializationErrorString();

      Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

      ByteString getOwnerAddress();

      Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

      int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

      ByteString getToAddress();

      UnknownFieldSet getUnknownFields();

      boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

      boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

      boolean isInitialized();
   }

   /**
    * Holds three fields: owner address (number 1), resource (10) and receiver address (15). It
    * uses the same numbers and wire tags as those fields in the freeze message, but has no balance
    * or duration.
    */
   public static final class UnfreezeBalanceContract extends GeneratedMessageV3 implements BalanceContract.UnfreezeBalanceContractOrBuilder {
      public static final int OWNER_ADDRESS_FIELD_NUMBER = 1;
      public static final int RECEIVER_ADDRESS_FIELD_NUMBER = 15;
      public static final int RESOURCE_FIELD_NUMBER = 10;
      /**
       * Shared default instance; toBuilder and the typed mergeFrom test for it by reference.
       */
      public static final UnfreezeBalanceContract DEFAULT_INSTANCE = new UnfreezeBalanceContract();
      public static final Parser<UnfreezeBalanceContract> PARSER = new AbstractParser<UnfreezeBalanceContract>() {
         @Override
         public UnfreezeBalanceContract parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new UnfreezeBalanceContract(input, extensionRegistry);
         }
      };
      public static final long serialVersionUID = 0L;
      public byte memoizedIsInitialized = (byte)-1;
      public ByteString ownerAddress_;
      public ByteString receiverAddress_;
      /**
       * Raw enum number, stored as parsed or set even when it has no Common.ResourceCode constant.
       */
      public int resource_;

      /**
       * Reads tags until the input ends or an end-group tag appears. The freeze message's tags 16
       * and 24 fall into the skip branch, so freeze bytes parsed as this type keep only the owner,
       * resource and receiver.
       */
      private UnfreezeBalanceContract(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
         this();

         try {
            boolean done = false;

            while(!done) {
               try {
                  try {
                     // keeps the IOException handlers below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        this.ownerAddress_ = input.readBytes();
                        break;
                     // Tag 80 is field 10 as a varint; the raw number is kept without any check
                     // against the enum.
                     case 80:
                        this.resource_ = input.readEnum();
                        break;
                     // Tag 122 is field 15 with wire type 2, since 15 << 3 | 2 = 122.
                     case 122:
                        this.receiverAddress_ = input.readBytes();
                        break;
                     // Unrecognised tags are skipped and not kept; only an end-group tag, for
                     // which skipField returns false, stops the loop early.
                     default:
                        if (!input.skipField(tag)) {
                           done = true;
                        }
                     }
                  } catch (InvalidProtocolBufferException e) {
                     // The partial message travels with the exception, so the builder's stream
                     // merge can keep what was read.
                     e.setUnfinishedMessage(this);
                     throw e;
                  } catch (IOException e) {
                     InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                     exception.setUnfinishedMessage(this);
                     throw exception;
                  }
               } catch (Throwable e) {
                  this.makeExtensionsImmutable();
                  throw e;
               }
            }

            this.makeExtensionsImmutable();
         } catch (Throwable e) {
            throw sneakyThrow(e);
         }
      }

      /**
       * Starts with empty addresses and resource number 0.
       */
      public UnfreezeBalanceContract() {
         this.ownerAddress_ = ByteString.EMPTY;
         this.resource_ = 0;
         this.receiverAddress_ = ByteString.EMPTY;
      }

      private UnfreezeBalanceContract(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      public static UnfreezeBalanceContract getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return BalanceContract.internal_static_protocol_UnfreezeBalanceContract_descriptor;
      }

      public static BalanceContract.UnfreezeBalanceContract.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static BalanceContract.UnfreezeBalanceContract.Builder newBuilder(BalanceContract.UnfreezeBalanceContract prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public static UnfreezeBalanceContract parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static UnfreezeBalanceContract parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static UnfreezeBalanceContract parseFrom(ByteString data) {
         return PARSER.parseFrom(data);
      }

      public static UnfreezeBalanceContract parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static UnfreezeBalanceContract parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static UnfreezeBalanceContract parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static UnfreezeBalanceContract parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static UnfreezeBalanceContract parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static UnfreezeBalanceContract parseFrom(byte[] data) {
         return PARSER.parseFrom(data);
      }

      public static UnfreezeBalanceContract parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static Parser<UnfreezeBalanceContract> parser() {
         return PARSER;
      }

      /**
       * Compares the owner address, the raw resource number and the receiver address; other
       * classes fall back to the superclass comparison.
       */
      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof UnfreezeBalanceContract)) {
            return super.equals(obj);
         } else {
            UnfreezeBalanceContract other = (UnfreezeBalanceContract)obj;
            return this.getOwnerAddress().equals(other.getOwnerAddress()) && this.resource_ == other.resource_ && this.getReceiverAddress().equals(other.getReceiverAddress());
         }
      }

      @Override
      public BalanceContract.UnfreezeBalanceContract getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      @Override
      public ByteString getOwnerAddress() {
         return this.ownerAddress_;
      }

      @Override
      public Parser<BalanceContract.UnfreezeBalanceContract> getParserForType() {
         return PARSER;
      }

      @Override
      public ByteString getReceiverAddress() {
         return this.receiverAddress_;
      }

      /**
       * An unknown number gives null from valueOf and is reported as UNRECOGNIZED.
       */
      @Override
      public Common.ResourceCode getResource() {
         Common.ResourceCode result = Common.ResourceCode.valueOf(this.resource_);
         return result == null ? Common.ResourceCode.UNRECOGNIZED : result;
      }

      @Override
      public int getResourceValue() {
         return this.resource_;
      }

      /**
       * Cached in memoizedSize with -1 meaning not computed. Example: resource number 1 costs 1
       * tag byte (80) plus 1 varint byte = 2; with both addresses empty, that is the whole size.
       */
      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.ownerAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(1, this.ownerAddress_);
            }

            // Leaving the resource out when it equals BANDWIDTH's number mirrors the test in
            // writeTo.
            if (this.resource_ != Common.ResourceCode.BANDWIDTH.getNumber()) {
               size += CodedOutputStream.computeEnumSize(10, this.resource_);
            }

            if (!this.receiverAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(15, this.receiverAddress_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      /**
       * Cached in memoizedHashCode, where 0 means not computed. The resource adds its raw number
       * directly, under field number 10.
       */
      @Override
      public int hashCode() {
         int size = this.memoizedHashCode;
         if (size != 0) {
            return size;
         } else {
            size = 779 + this.getDescriptorForType().hashCode();
            size = 53 * (37 * size + 1) + this.getOwnerAddress().hashCode();
            size = 53 * (37 * size + 10) + this.resource_;
            size = 53 * (37 * size + 15) + this.getReceiverAddress().hashCode();
            size = 29 * size + this.unknownFields.hashCode();
            this.memoizedHashCode = size;
            return size;
         }
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_UnfreezeBalanceContract_fieldAccessorTable;
         table.ensureFieldAccessorsInitialized(BalanceContract.UnfreezeBalanceContract.class, BalanceContract.UnfreezeBalanceContract.Builder.class);
         return table;
      }

      /**
       * No field is checked, so the memo becomes 1 on the first call.
       */
      @Override
      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      @Override
      public BalanceContract.UnfreezeBalanceContract.Builder newBuilderForType() {
         return newBuilder();
      }

      @Override
      public BalanceContract.UnfreezeBalanceContract.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new BalanceContract.UnfreezeBalanceContract.Builder(parent);
      }

      /**
       * DEFAULT_INSTANCE gets a fresh builder; any other message is merged into one field by
       * field.
       */
      @Override
      public BalanceContract.UnfreezeBalanceContract.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new BalanceContract.UnfreezeBalanceContract.Builder() : (new BalanceContract.UnfreezeBalanceContract.Builder()).mergeFrom(this);
      }

      /**
       * Writes fields 1, 10 and 15 in ascending order, omitting defaults with the same tests used
       * for the size.
       */
      @Override
      public void writeTo(CodedOutputStream output) {
         if (!this.ownerAddress_.isEmpty()) {
            output.writeBytes(1, this.ownerAddress_);
         }

         if (this.resource_ != Common.ResourceCode.BANDWIDTH.getNumber()) {
            output.writeEnum(10, this.resource_);
         }

         if (!this.receiverAddress_.isEmpty()) {
            output.writeBytes(15, this.receiverAddress_);
         }

      }

      // Rethrows any throwable without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * Mutable counterpart with the same three fields. Changes are reported through onChanged,
       * and buildPartial copies them into a new message.
       */
      public static final class Builder extends GeneratedMessageV3.Builder<BalanceContract.UnfreezeBalanceContract.Builder> implements BalanceContract.UnfreezeBalanceContractOrBuilder {
         public ByteString ownerAddress_;
         public ByteString receiverAddress_;
         public int resource_;

         /**
          * Starts with empty addresses and resource 0.
          */
         private Builder() {
            this.ownerAddress_ = ByteString.EMPTY;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.ownerAddress_ = ByteString.EMPTY;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         public static final Descriptors.Descriptor getDescriptor() {
            return BalanceContract.internal_static_protocol_UnfreezeBalanceContract_descriptor;
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.addRepeatedField(field, value);
         }

         /**
          * Fresh messages report initialized, so this returns the buildPartial result.
          */
         @Override
         public BalanceContract.UnfreezeBalanceContract build() {
            BalanceContract.UnfreezeBalanceContract result = this.buildPartial();
            if (!result.isInitialized()) {
               throw AbstractMessage.Builder.newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         /**
          * Copies the three values into the new message; the ByteStrings are shared because they
          * are immutable.
          */
         @Override
         public BalanceContract.UnfreezeBalanceContract buildPartial() {
            BalanceContract.UnfreezeBalanceContract result = new BalanceContract.UnfreezeBalanceContract(this);
            result.ownerAddress_ = this.ownerAddress_;
            result.resource_ = this.resource_;
            result.receiverAddress_ = this.receiverAddress_;
            this.onBuilt();
            return result;
         }

         /**
          * Resets the three fields after the superclass clear.
          */
         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder clear() {
            super.clear();
            this.ownerAddress_ = ByteString.EMPTY;
            this.resource_ = 0;
            this.receiverAddress_ = ByteString.EMPTY;
            return this;
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.clearField(field);
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.clearOneof(oneof);
         }

         public BalanceContract.UnfreezeBalanceContract.Builder clearOwnerAddress() {
            this.ownerAddress_ = BalanceContract.UnfreezeBalanceContract.getDefaultInstance().getOwnerAddress();
            this.onChanged();
            return this;
         }

         public BalanceContract.UnfreezeBalanceContract.Builder clearReceiverAddress() {
            this.receiverAddress_ = BalanceContract.UnfreezeBalanceContract.getDefaultInstance().getReceiverAddress();
            this.onChanged();
            return this;
         }

         /**
          * Resets to raw number 0, which the typed mergeFrom skips as unset.
          */
         public BalanceContract.UnfreezeBalanceContract.Builder clearResource() {
            this.resource_ = 0;
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder clone() {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.clone();
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract getDefaultInstanceForType() {
            return BalanceContract.UnfreezeBalanceContract.getDefaultInstance();
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return BalanceContract.internal_static_protocol_UnfreezeBalanceContract_descriptor;
         }

         @Override
         public ByteString getOwnerAddress() {
            return this.ownerAddress_;
         }

         @Override
         public ByteString getReceiverAddress() {
            return this.receiverAddress_;
         }

         @Override
         public Common.ResourceCode getResource() {
            Common.ResourceCode result = Common.ResourceCode.valueOf(this.resource_);
            return result == null ? Common.ResourceCode.UNRECOGNIZED : result;
         }

         @Override
         public int getResourceValue() {
            return this.resource_;
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_UnfreezeBalanceContract_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(BalanceContract.UnfreezeBalanceContract.class, BalanceContract.UnfreezeBalanceContract.Builder.class);
            return table;
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         /**
          * Same flow as the other stream merges: parse into a temporary message, merge it, and on
          * failure merge the partial result before rethrowing.
          */
         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
               BalanceContract.UnfreezeBalanceContract unfinished = null;
               BalanceContract.UnfreezeBalanceContract parsed;
               try {
                  try {
                     // keeps the handler below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     parsed = BalanceContract.UnfreezeBalanceContract.PARSER.parsePartialFrom(input, extensionRegistry);
                  } catch (InvalidProtocolBufferException e) {
                     unfinished = (BalanceContract.UnfreezeBalanceContract) e.getUnfinishedMessage();
                     throw e.unwrapIOException();
                  }
               } catch (Throwable e) {
                  if (unfinished != null) {
                     this.mergeFrom(unfinished);
                  }

                  throw e;
               }

               if (parsed != null) {
                  this.mergeFrom(parsed);
               }

               return this;
            } catch (Throwable e) {
               throw sneakyThrow(e);
            }
         }

         /**
          * Typed merge for this class; any other message goes through the superclass's reflective
          * merge.
          */
         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder mergeFrom(Message other) {
            if (other instanceof BalanceContract.UnfreezeBalanceContract) {
               return this.mergeFrom((BalanceContract.UnfreezeBalanceContract)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         /**
          * Copies the owner and receiver unless each is the shared EMPTY instance, and copies the
          * resource unless its raw number is 0. A builder holding resource 1 therefore keeps it
          * when merged with a message holding 0.
          */
         public BalanceContract.UnfreezeBalanceContract.Builder mergeFrom(BalanceContract.UnfreezeBalanceContract other) {
            if (other == BalanceContract.UnfreezeBalanceContract.getDefaultInstance()) {
               return this;
            } else {
               if (other.getOwnerAddress() != ByteString.EMPTY) {
                  this.setOwnerAddress(other.getOwnerAddress());
               }

               if (other.resource_ != 0) {
                  this.setResourceValue(other.getResourceValue());
               }

               if (other.getReceiverAddress() != ByteString.EMPTY) {
                  this.setReceiverAddress(other.getReceiverAddress());
               }

               this.onChanged();
               return this;
            }
         }

         /**
          * Drops unknown fields; the message never stores any.
          */
         @Override
         public final BalanceContract.UnfreezeBalanceContract.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.setField(field, value);
         }

         public BalanceContract.UnfreezeBalanceContract.Builder setOwnerAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.ownerAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         public BalanceContract.UnfreezeBalanceContract.Builder setReceiverAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.receiverAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public BalanceContract.UnfreezeBalanceContract.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BalanceContract.UnfreezeBalanceContract.Builder)super.setRepeatedField(field, index, value);
         }

         /**
          * Stores the constant's number; null throws NullPointerException.
          */
         public BalanceContract.UnfreezeBalanceContract.Builder setResource(Common.ResourceCode value) {
            if (value == null) {
               throw null;
            } else {
               this.resource_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         /**
          * Stores any int, known to the enum or not; getResource reports UNRECOGNIZED for a number
          * without a constant.
          */
         public BalanceContract.UnfreezeBalanceContract.Builder setResourceValue(int value) {
            this.resource_ = value;
            this.onChanged();
            return this;
         }

         @Override
         public final BalanceContract.UnfreezeBalanceContract.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   /**
    * Read-only view shared by the message and its builder, exposing the owner, resource and
    * receiver getters next to the MessageOrBuilder methods.
    */
   public interface UnfreezeBalanceContractOrBuilder extends MessageOrBuilder {
      List<String> findInitializationErrors();

      Map<Descriptors.FieldDescriptor, Object> getAllFields();

      Message getDefaultInstanceForType();

      Descriptors.Descriptor getDescriptorForType();

      Object getField(Descriptors.FieldDescriptor fieldDescriptor);

      String getInitializationErrorString();

      Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

      ByteString getOwnerAddress();

      ByteString getReceiverAddress();

      Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

      int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

      Common.ResourceCode getResource();

      int getResourceValue();

      UnknownFieldSet getUnknownFields();

      boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

      boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

      boolean isInitialized();
   }

   /**
    * Holds a single field, the owner address (number 1). Every other tag in the input is skipped,
    * so this type can read the owner from any of the other three messages' bytes.
    */
   public static final class WithdrawBalanceContract extends GeneratedMessageV3 implements BalanceContract.WithdrawBalanceContractOrBuilder {
      public static final int OWNER_ADDRESS_FIELD_NUMBER = 1;
      /**
       * Shared default with an empty owner address; toBuilder and the typed mergeFrom compare
       * against it by reference.
       */
      public static final WithdrawBalanceContract DEFAULT_INSTANCE = new WithdrawBalanceContract();
      public static final Parser<WithdrawBalanceContract> PARSER = new AbstractParser<WithdrawBalanceContract>() {
         @Override
         public WithdrawBalanceContract parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new WithdrawBalanceContract(input, extensionRegistry);
         }
      };
      public static final long serialVersionUID = 0L;
      public byte memoizedIsInitialized = (byte)-1;
      public ByteString ownerAddress_;

      /**
       * Reads tags until the input ends or an end-group tag appears. Only tag 10 is kept, and
       * repeated occurrences leave the last value.
       */
      private WithdrawBalanceContract(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
         this();

         try {
            boolean done = false;

            while(!done) {
               try {
                  try {
                     // keeps the IOException handlers below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     // Tag 10 is field 1 with wire type 2; the bytes are stored as read.
                     case 10:
                        this.ownerAddress_ = input.readBytes();
                        break;
                     // Any other tag is skipped and not stored.
                     default:
                        if (!input.skipField(tag)) {
                           done = true;
                        }
                     }
                  } catch (InvalidProtocolBufferException e) {
                     // The partial message is attached so the builder's stream merge can keep the
                     // owner address if it was read before the error.
                     e.setUnfinishedMessage(this);
                     throw e;
                  } catch (IOException e) {
                     InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                     exception.setUnfinishedMessage(this);
                     throw exception;
                  }
               } catch (Throwable e) {
                  this.makeExtensionsImmutable();
                  throw e;
               }
            }

            this.makeExtensionsImmutable();
         } catch (Throwable e) {
            throw sneakyThrow(e);
         }
      }

      /**
       * The owner address starts empty; parsing and DEFAULT_INSTANCE both begin here.
       */
      public WithdrawBalanceContract() {
         this.ownerAddress_ = ByteString.EMPTY;
      }

      private WithdrawBalanceContract(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      public static WithdrawBalanceContract getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return BalanceContract.internal_static_protocol_WithdrawBalanceContract_descriptor;
      }

      public static BalanceContract.WithdrawBalanceContract.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static BalanceContract.WithdrawBalanceContract.Builder newBuilder(BalanceContract.WithdrawBalanceContract prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public static WithdrawBalanceContract parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static WithdrawBalanceContract parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static WithdrawBalanceContract parseFrom(ByteString data) {
         return PARSER.parseFrom(data);
      }

      public static WithdrawBalanceContract parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static WithdrawBalanceContract parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static WithdrawBalanceContract parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static WithdrawBalanceContract parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static WithdrawBalanceContract parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static WithdrawBalanceContract parseFrom(byte[] data) {
         return PARSER.parseFrom(data);
      }

      public static WithdrawBalanceContract parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static Parser<WithdrawBalanceContract> parser() {
         return PARSER;
      }

      /**
       * Equal only when the owner addresses match; other classes fall back to the superclass
       * comparison.
       */
      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof WithdrawBalanceContract)) {
            return super.equals(obj);
         } else {
            WithdrawBalanceContract other = (WithdrawBalanceContract)obj;
            return this.getOwnerAddress().equals(other.getOwnerAddress());
         }
      }

      @Override
      public BalanceContract.WithdrawBalanceContract getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      @Override
      public ByteString getOwnerAddress() {
         return this.ownerAddress_;
      }

      @Override
      public Parser<BalanceContract.WithdrawBalanceContract> getParserForType() {
         return PARSER;
      }

      /**
       * Cached in memoizedSize with -1 meaning not computed. An empty owner gives 0 bytes; a
       * 3-byte owner gives 1 + 1 + 3 = 5.
       */
      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.ownerAddress_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(1, this.ownerAddress_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      /**
       * Cached in memoizedHashCode, where 0 means not computed; only the owner address is mixed
       * in, under field number 1.
       */
      @Override
      public int hashCode() {
         int size = this.memoizedHashCode;
         if (size != 0) {
            return size;
         } else {
            size = 779 + this.getDescriptorForType().hashCode();
            size = 53 * (37 * size + 1) + this.getOwnerAddress().hashCode();
            size = 29 * size + this.unknownFields.hashCode();
            this.memoizedHashCode = size;
            return size;
         }
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_WithdrawBalanceContract_fieldAccessorTable;
         table.ensureFieldAccessorsInitialized(BalanceContract.WithdrawBalanceContract.class, BalanceContract.WithdrawBalanceContract.Builder.class);
         return table;
      }

      /**
       * No field is checked; the first call stores 1 and returns true.
       */
      @Override
      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      @Override
      public BalanceContract.WithdrawBalanceContract.Builder newBuilderForType() {
         return newBuilder();
      }

      @Override
      public BalanceContract.WithdrawBalanceContract.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new BalanceContract.WithdrawBalanceContract.Builder(parent);
      }

      /**
       * Merges this message into a fresh builder unless it is DEFAULT_INSTANCE.
       */
      @Override
      public BalanceContract.WithdrawBalanceContract.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new BalanceContract.WithdrawBalanceContract.Builder() : (new BalanceContract.WithdrawBalanceContract.Builder()).mergeFrom(this);
      }

      /**
       * Writes the owner address only when it is non-empty, matching getSerializedSize.
       */
      @Override
      public void writeTo(CodedOutputStream output) {
         if (!this.ownerAddress_.isEmpty()) {
            output.writeBytes(1, this.ownerAddress_);
         }

      }

      // Rethrows any throwable without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * Mutable counterpart holding only the owner address; set or clear it, then build a new
       * message.
       */
      public static final class Builder extends GeneratedMessageV3.Builder<BalanceContract.WithdrawBalanceContract.Builder> implements BalanceContract.WithdrawBalanceContractOrBuilder {
         public ByteString ownerAddress_;

         private Builder() {
            this.ownerAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.ownerAddress_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         public static final Descriptors.Descriptor getDescriptor() {
            return BalanceContract.internal_static_protocol_WithdrawBalanceContract_descriptor;
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.addRepeatedField(field, value);
         }

         /**
          * Fresh messages report initialized, so build matches buildPartial.
          */
         @Override
         public BalanceContract.WithdrawBalanceContract build() {
            BalanceContract.WithdrawBalanceContract result = this.buildPartial();
            if (!result.isInitialized()) {
               throw AbstractMessage.Builder.newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         /**
          * Shares the immutable ByteString with the new message and marks the builder built.
          */
         @Override
         public BalanceContract.WithdrawBalanceContract buildPartial() {
            BalanceContract.WithdrawBalanceContract result = new BalanceContract.WithdrawBalanceContract(this);
            result.ownerAddress_ = this.ownerAddress_;
            this.onBuilt();
            return result;
         }

         /**
          * Resets the owner address after the superclass clear.
          */
         @Override
         public BalanceContract.WithdrawBalanceContract.Builder clear() {
            super.clear();
            this.ownerAddress_ = ByteString.EMPTY;
            return this;
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.clearField(field);
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.clearOneof(oneof);
         }

         /**
          * Restores the default value read from DEFAULT_INSTANCE and notifies any parent.
          */
         public BalanceContract.WithdrawBalanceContract.Builder clearOwnerAddress() {
            this.ownerAddress_ = BalanceContract.WithdrawBalanceContract.getDefaultInstance().getOwnerAddress();
            this.onChanged();
            return this;
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder clone() {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.clone();
         }

         @Override
         public BalanceContract.WithdrawBalanceContract getDefaultInstanceForType() {
            return BalanceContract.WithdrawBalanceContract.getDefaultInstance();
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return BalanceContract.internal_static_protocol_WithdrawBalanceContract_descriptor;
         }

         @Override
         public ByteString getOwnerAddress() {
            return this.ownerAddress_;
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = BalanceContract.internal_static_protocol_WithdrawBalanceContract_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(BalanceContract.WithdrawBalanceContract.class, BalanceContract.WithdrawBalanceContract.Builder.class);
            return table;
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         /**
          * Parses into a temporary message and merges it. On failure, any owner address already
          * read is merged before the exception is rethrown.
          */
         @Override
         public BalanceContract.WithdrawBalanceContract.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
               BalanceContract.WithdrawBalanceContract unfinished = null;
               BalanceContract.WithdrawBalanceContract parsed;
               try {
                  try {
                     // keeps the handler below reachable for the compiler
                     if (false) {
                        throw (InvalidProtocolBufferException) null;
                     }

                     parsed = BalanceContract.WithdrawBalanceContract.PARSER.parsePartialFrom(input, extensionRegistry);
                  } catch (InvalidProtocolBufferException e) {
                     unfinished = (BalanceContract.WithdrawBalanceContract) e.getUnfinishedMessage();
                     throw e.unwrapIOException();
                  }
               } catch (Throwable e) {
                  if (unfinished != null) {
                     this.mergeFrom(unfinished);
                  }

                  throw e;
               }

               if (parsed != null) {
                  this.mergeFrom(parsed);
               }

               return this;
            } catch (Throwable e) {
               throw sneakyThrow(e);
            }
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder mergeFrom(Message other) {
            if (other instanceof BalanceContract.WithdrawBalanceContract) {
               return this.mergeFrom((BalanceContract.WithdrawBalanceContract)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         /**
          * Copies the owner address unless it is the shared EMPTY instance; merging
          * DEFAULT_INSTANCE returns without notifying.
          */
         public BalanceContract.WithdrawBalanceContract.Builder mergeFrom(BalanceContract.WithdrawBalanceContract other) {
            if (other == BalanceContract.WithdrawBalanceContract.getDefaultInstance()) {
               return this;
            } else {
               if (other.getOwnerAddress() != ByteString.EMPTY) {
                  this.setOwnerAddress(other.getOwnerAddress());
               }

               this.onChanged();
               return this;
            }
         }

         @Override
         public final BalanceContract.WithdrawBalanceContract.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.setField(field, value);
         }

         /**
          * Null throws NullPointerException and leaves the field unchanged; any other ByteString,
          * empty included, is stored.
          */
         public BalanceContract.WithdrawBalanceContract.Builder setOwnerAddress(ByteString value) {
            if (value == null) {
               throw null;
            } else {
               this.ownerAddress_ = value;
               this.onChanged();
               return this;
            }
         }

         @Override
         public BalanceContract.WithdrawBalanceContract.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BalanceContract.WithdrawBalanceContract.Builder)super.setRepeatedField(field, index, value);
         }

         /**
          * Ignores its argument; this builder keeps no unknown fields.
          */
         @Override
         public final BalanceContract.WithdrawBalanceContract.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   /**
    * Read-only view shared by the message and its builder; its only field getter is
    * getOwnerAddress, and the rest restate MessageOrBuilder methods.
    */
   public interface WithdrawBalanceContractOrBuilder extends MessageOrBuilder {
      List<String> findInitializationErrors();

      Map<Descriptors.FieldDescriptor, Object> getAllFields();

      Message getDefaultInstanceForType();

      Descriptors.Descriptor getDescriptorForType();

      Object getField(Descriptors.FieldDescriptor fieldDescriptor);

      String getInitializationErrorString();

      Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

      ByteString getOwnerAddress();

      Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

      int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

      UnknownFieldSet getUnknownFields();

      boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

      boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

      boolean isInitialized();
   }
}
