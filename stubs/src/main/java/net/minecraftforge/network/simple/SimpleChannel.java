// Stand-in for Forge's SimpleChannel (host): encodes a message, and the game's one client decodes and handles it.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SimpleChannel {
    private final Map<Class<?>, IndexedMessageCodec.MessageHandler<?>> byType = new HashMap<>();
    private final Map<Integer, IndexedMessageCodec.MessageHandler<?>> byIndex = new HashMap<>();

    public <M> IndexedMessageCodec.MessageHandler<M> registerMessage(int index, Class<M> messageType,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        var handler = new IndexedMessageCodec.MessageHandler<>(index, encoder, decoder, messageConsumer);
        byType.put(messageType, handler);
        byIndex.put(index, handler);
        return handler;
    }

    // Only a target that reaches the client's player gets the message.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null || !target.reaches(client.f_91074_)) return;
        IndexedMessageCodec.MessageHandler sender = byType.get(message.getClass());
        // Unlike Forge, which sends over a connection, this stub encodes and decodes in place and
        // runs the handler at once on the calling thread.
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(sender.index);
        sender.encoder.accept(message, new FriendlyByteBuf(bytes));
        IndexedMessageCodec.MessageHandler receiver = byIndex.get((int) bytes.readByte());
        Object copy = receiver.decoder.apply(new FriendlyByteBuf(bytes));
        NetworkEvent.Context context = new NetworkEvent.Context();
        receiver.consumer.accept(copy, (Supplier<NetworkEvent.Context>) () -> context);
    }
}
