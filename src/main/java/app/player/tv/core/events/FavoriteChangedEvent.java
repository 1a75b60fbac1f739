package app.player.tv.core.events;

/** EventBus event posted when favourites change. */
public class FavoriteChangedEvent {
}
