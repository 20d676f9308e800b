// Stand-in for Forge's event bus: register(object) subscribes its @SubscribeEvent instance methods,
// register(Class) its static ones; post calls each listener whose parameter type takes the event.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class;
        for (Method m : (statics ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            m.setAccessible(true);
            listeners.add(new Listener(m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }));
        }
    }

    /** A consumer's event type is not known here: one that cannot take the event throws ClassCastException and is passed over. */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(Event.class, event -> {
            try {
                consumer.accept((T) event);
            } catch (ClassCastException notThisType) {
                // listens for another event type
            }
        }));
    }

    public boolean post(Event event) {
        for (Listener l : listeners) if (l.type.isInstance(event)) l.call.accept(event);
        return event.isCanceled();
    }
}
