/*
 * Keeps each album's chosen sort order in a concurrent in-memory map that every read uses, with
 * the album sort database as the lasting copy. init fills the map from the database on an io
 * thread, so reads made before that load finishes get the caller's default. setSortOrder writes
 * the map first, then replaces the stored row with a delete followed by an insert on an io thread.
 * Database errors are only printed; the map keeps whatever it already holds.
 */
package com.pelvolio.util.kotlin.order;

import com.pelvolio.database.album.AlbumSortRepository;
import com.pelvolio.database.album.model.AlbumSortHistory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The sort order the user chose per album (1 or -1), kept in the album sort database and read
 * from memory. An album without a choice uses the order it came with.
 */
public class SortOrderUtils {

    /**
     * A concurrent map because init writes it from an io thread while callers read it from others.
     * It rejects null keys.
     */
    private static final Map<Long, Integer> sortOrders = new ConcurrentHashMap<Long, Integer>();

    /**
     * Loads the saved choices (the database must be open, see AppInitializer.initDatabase).
     */
    public static void init() {
        AlbumSortRepository.getInstance().loadAll().subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<AlbumSortHistory>>() {
                    @Override
                    public void accept(List<AlbumSortHistory> histories) {
                        for (AlbumSortHistory history : histories) {
                            // Null album ids are skipped, since the map cannot hold them. Keys
                            // already present were set by setSortOrder before the load finished,
                            // and that newer choice is kept instead of the stored one.
                            if (history.getAlbumId() != null && !sortOrders.containsKey(history.getAlbumId())) {
                                sortOrders.put(history.getAlbumId(), history.getSort());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a failed load the map keeps only choices made in this run, so other
                        // albums fall back to their defaults.
                        throwable.printStackTrace();
                    }
                });
    }

    public static int getSortOrder(long albumId, int defaultOrder) {
        Integer order = sortOrders.get(albumId);
        // For example, an album with no entry and defaultOrder 1 gets 1; after setSortOrder(id,
        // -1) it gets -1.
        return order != null ? order : defaultOrder;
    }

    public static int getOrderFlag(long albumId, int defaultOrder) {
        return getSortOrder(albumId, defaultOrder);
    }

    /**
     * Remembers the choice and saves it (replacing an earlier one).
     */
    public static void setSortOrder(long albumId, int order) {
        // The map is written before the database, so the next read sees the choice even while the
        // save is still running.
        sortOrders.put(albumId, order);
        final AlbumSortHistory history = new AlbumSortHistory(albumId, order);
        // flatMap runs the insert only after the delete emits, so the new row never sits beside an
        // old one. A failed delete skips the insert and reaches the error consumer.
        AlbumSortRepository.getInstance().delete(history)
                .flatMap(new io.reactivex.functions.Function<Boolean, io.reactivex.SingleSource<Long>>() {
                    @Override
                    public io.reactivex.SingleSource<Long> apply(Boolean deleted) {
                        return AlbumSortRepository.getInstance().insert(history);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    // The id of the inserted row is not used.
                    @Override
                    public void accept(Long id) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
