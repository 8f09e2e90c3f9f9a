/*
 * Defines three protobuf message types without generated code: the static block builds their
 * descriptors, and Request keeps a message's fields in a map by name. RequestBuilder fills such a
 * map through set and clear methods, and each build copies it into a new message. Protobuf
 * reflection reads and writes these fields through the FieldAccessorTable that RequestBuilder
 * creates once per message type, found by the index of that type in the file. The order of message
 * types in the file, and the index each newBuilder passes, must therefore stay in step.
 */
package com.zenletec.airplay.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.UnknownFieldSet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The relay's messages, written by hand. Protobuf's own reflection (FieldAccessorTable) reads and
 * writes their fields through the get, has, set and clear methods that it finds by field name.
 */
public final class Messages {
    /**
     * Read by RequestBuilder when it builds an accessor table, so it must be set before the first
     * reflective access to any message.
     */
    public static Descriptors.FileDescriptor descriptor;

    static {
        // The order here fixes each type's index, 0 for RequestMessage, 1 for StreamRequest and 2
        // for DataRequest, which the newBuilder methods rely on.
        final FileDescriptorProto file = FileDescriptorProto.newBuilder().setName("messages.proto")
                .addMessageType(message("RequestMessage", field("command", 1, FieldDescriptorProto.Type.TYPE_STRING)))
                .addMessageType(message("StreamRequest", field("id", 1, FieldDescriptorProto.Type.TYPE_STRING),
                        field("length", 2, FieldDescriptorProto.Type.TYPE_INT32),
                        field("data", 3, FieldDescriptorProto.Type.TYPE_BYTES)))
                .addMessageType(message("DataRequest", field("id", 1, FieldDescriptorProto.Type.TYPE_STRING),
                        field("data", 2, FieldDescriptorProto.Type.TYPE_BYTES)))
                .build();
        // Protobuf takes the serialized file as strings; ISO-8859-1 maps each byte to one char
        // from 0 to 255, so the bytes come back unchanged. The built FileDescriptor is handed to
        // the DescriptorAssigner.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                new String[] {new String(file.toByteArray(), StandardCharsets.ISO_8859_1)},
                new Descriptors.FileDescriptor[0], new DescriptorAssigner());
    }

    private static DescriptorProto message(String name, FieldDescriptorProto... fields) {
        return DescriptorProto.newBuilder().setName(name).addAllField(Arrays.asList(fields)).build();
    }

    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type) {
        // Every field is optional, so no message has required fields to check on build.
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number).setType(type)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL).build();
    }

    /** The fields of all three messages; each message's descriptor names those it has. */
    public abstract static class Request extends GeneratedMessage {
        /**
         * Keyed by field name; a missing key means the field was never set.
         */
        final Map<String, Object> fields;

        Request(Map<String, Object> fields) {
            this.fields = fields;
        }

        @Override
        public abstract RequestBuilder<?> newBuilderForType();

        public String getCommand() {
            // Absent fields read as protobuf's defaults: the empty string, 0 and the empty
            // ByteString, while the has methods still tell absent from set.
            return (String) fields.getOrDefault("command", "");
        }

        public boolean hasCommand() {
            return fields.containsKey("command");
        }

        public String getId() {
            return (String) fields.getOrDefault("id", "");
        }

        public boolean hasId() {
            return fields.containsKey("id");
        }

        public int getLength() {
            return (Integer) fields.getOrDefault("length", 0);
        }

        public boolean hasLength() {
            return fields.containsKey("length");
        }

        public ByteString getData() {
            return (ByteString) fields.getOrDefault("data", ByteString.EMPTY);
        }

        public boolean hasData() {
            return fields.containsKey("data");
        }

        @Override
        protected RequestBuilder<?> newBuilderForType(BuilderParent parent) {
            // The parent is not used: builders never report changes to an enclosing builder.
            return newBuilderForType();
        }

        @Override
        public RequestBuilder<?> toBuilder() {
            // mergeFrom copies this message's fields into a fresh builder of the same type.
            return newBuilderForType().mergeFrom(this);
        }

        @Override
        public Request getDefaultInstanceForType() {
            // A message with an empty map, so every get returns its default and every has returns
            // false.
            return newBuilderForType().getDefaultInstanceForType();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            // The new builder shares the static tables array, so the table for a type is built
            // only once whichever side asks first.
            return newBuilderForType().internalGetFieldAccessorTable();
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            // No unknown fields are kept: they are not stored and always read as empty.
            return UnknownFieldSet.getDefaultInstance();
        }
    }

    /** Builds the message type M, the index-th of the file. */
    public static final class RequestBuilder<M extends Request> extends GeneratedMessage.Builder<RequestBuilder<M>> {
        /**
         * Static and shared by all builders, one entry per message index, filled lazily.
         */
        private static final FieldAccessorTable[] tables = new FieldAccessorTable[3];
        private final int index;
        private final Class<M> type;
        private final Function<Map<String, Object>, M> factory;
        private final Map<String, Object> fields = new HashMap<>();

        RequestBuilder(int index, Class<M> type, Function<Map<String, Object>, M> factory) {
            this.index = index;
            this.type = type;
            this.factory = factory;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            // Locked so that two threads cannot each build and store a table for the same index.
            synchronized (tables) {
                if (tables[index] == null) {
                    final Descriptors.Descriptor message = descriptor.getMessageTypes().get(index);
                    final String[] names = new String[message.getFields().size()];
                    for (int i = 0; i < names.length; i++) {
                        final String name = message.getFields().get(i).getName();
                        // Field names become the capitalized part of the accessor names: "command"
                        // gives "Command", which leads reflection to getCommand, hasCommand,
                        // setCommand and clearCommand.
                        names[i] = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    }
                    // Reflection looks these accessors up on the message class and on
                    // RequestBuilder, so the names built above must match the methods below.
                    tables[index] = new FieldAccessorTable(message, names)
                            .ensureFieldAccessorsInitialized(type, RequestBuilder.class);
                }
                return tables[index];
            }
        }

        @Override
        public M build() {
            // With only optional fields there is nothing to validate, so build equals
            // buildPartial.
            return buildPartial();
        }

        @Override
        public M buildPartial() {
            // The map is copied, so setting fields on the builder after a build does not change
            // the built message.
            return factory.apply(new HashMap<>(fields));
        }

        @Override
        public M getDefaultInstanceForType() {
            // Each call makes a new empty message rather than returning one shared instance.
            return factory.apply(new HashMap<>());
        }

        private RequestBuilder<M> put(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        private RequestBuilder<M> clear(String name) {
            fields.remove(name);
            return this;
        }

        public String getCommand() {
            // Builds a copy just to reuse the message's defaults, so each get copies the whole
            // map.
            return buildPartial().getCommand();
        }

        public boolean hasCommand() {
            return fields.containsKey("command");
        }

        public RequestBuilder<M> setCommand(String value) {
            return put("command", value);
        }

        public RequestBuilder<M> clearCommand() {
            return clear("command");
        }

        public String getId() {
            return buildPartial().getId();
        }

        public boolean hasId() {
            return fields.containsKey("id");
        }

        public RequestBuilder<M> setId(String value) {
            return put("id", value);
        }

        public RequestBuilder<M> clearId() {
            return clear("id");
        }

        public int getLength() {
            return buildPartial().getLength();
        }

        public boolean hasLength() {
            return fields.containsKey("length");
        }

        public RequestBuilder<M> setLength(int value) {
            return put("length", value);
        }

        public RequestBuilder<M> clearLength() {
            return clear("length");
        }

        public ByteString getData() {
            return buildPartial().getData();
        }

        public boolean hasData() {
            return fields.containsKey("data");
        }

        public RequestBuilder<M> setData(ByteString value) {
            return put("data", value);
        }

        public RequestBuilder<M> clearData() {
            return clear("data");
        }
    }

    public static final class RequestMessage extends Request {
        RequestMessage(Map<String, Object> fields) {
            super(fields);
        }

        public static RequestBuilder<RequestMessage> newBuilder() {
            // Index 0 matches the first message type in the file.
            return new RequestBuilder<>(0, RequestMessage.class, RequestMessage::new);
        }

        @Override
        public RequestBuilder<RequestMessage> newBuilderForType() {
            return newBuilder();
        }
    }

    public static final class StreamRequest extends Request {
        StreamRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static RequestBuilder<StreamRequest> newBuilder() {
            // Index 1 matches the second message type.
            return new RequestBuilder<>(1, StreamRequest.class, StreamRequest::new);
        }

        @Override
        public RequestBuilder<StreamRequest> newBuilderForType() {
            return newBuilder();
        }
    }

    public static final class DataRequest extends Request {
        DataRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static RequestBuilder<DataRequest> newBuilder() {
            // Index 2 matches the third message type.
            return new RequestBuilder<>(2, DataRequest.class, DataRequest::new);
        }

        @Override
        public RequestBuilder<DataRequest> newBuilderForType() {
            return newBuilder();
        }
    }
}
