/*
 * Maps DownloadItem objects to rows of the VoDPlayableItem table and back, using Room's adapter
 * and shared-statement classes. The constructor builds three entity adapters (insert-or-replace,
 * delete by id, update-or-replace) and two shared delete statements. insert, update, delete and
 * clearAll each run one of these inside a transaction of their own, and fetchItems turns a sorted
 * SELECT back into objects. Slots 1 to 33 hold the item's own fields and slots 34 to 48 its nested
 * DownloadItemInfo, so the bind code and the cursor code must keep the same column list. Each
 * method that runs SQL first asserts that it is not inside a suspending transaction.
 */
package app.download;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.converters.AgeRatingConverter;
import app.converters.CommercializationTypeConverter;
import app.converters.DateConverter;
import app.converters.DistributorConverter;
import app.converters.ItemTypeConverter;
import app.converters.LanguageDataRemoteConverter;
import app.converters.LanguageOrderListConverter;
import app.converters.MediaListConverter;
import app.converters.MovieTypeConverter;
import app.converters.StringIntMapConverter;
import app.converters.StringListConverter;
import app.converters.SubtitleListConverter;
import app.converters.TransparentProviderTypeConverter;
import app.converters.VideoDataRemoteConverter;

import android.database.Cursor;

import com.melvero.mca.gvpclient.model.app.DataRemote;
import com.melvero.mca.gvpclient.model.app.DownloadErrorType;
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.download.model.DownloadItem;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * All SQL text here is fixed when the object is built, except the ORDER BY text that fetchItems
 * receives from its caller.
 */
public final class VodPlayableItemDaoImpl implements DownloadItems {

	/**
	 * Converts maxQuality to and from JSON text. The same instance is used by both bind methods
	 * and by fetchItems, so writing and reading stay in step.
	 */
	private final StringIntMapConverter converters = new StringIntMapConverter();

	/**
	 * Every adapter and statement below is tied to this database, and the public methods use it to
	 * open and close their transactions.
	 */
	private final RoomDatabase database;

	/**
	 * Used by insert. Its SQL replaces a conflicting row instead of failing.
	 */
	private final EntityInsertionAdapter<DownloadItem> insertionAdapter;

	/**
	 * Binds only the entity's id, so every other field of the passed item is ignored when it
	 * deletes.
	 */
	private final EntityDeletionOrUpdateAdapter<DownloadItem> deletionAdapter;

	/**
	 * Used by update. It rewrites every column of the row whose id matches the entity's id.
	 */
	private final EntityDeletionOrUpdateAdapter<DownloadItem> updateAdapter;

	/**
	 * Compiled once and reused by delete through acquire and release, with a fresh id bound on
	 * each call.
	 */
	private final SharedSQLiteStatement deleteByIdStatement;

	/**
	 * Used by clearAll. It takes no arguments, so nothing is bound before it runs.
	 */
	private final SharedSQLiteStatement deleteAllStatement;


	/**
	 * No SQL runs here. Each adapter and statement gets its SQL text from createQuery when it is
	 * first used against the database.
	 */
	public VodPlayableItemDaoImpl(final RoomDatabase database) {
		super();
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<DownloadItem>(database) {
			@Override
			protected String createQuery() {
				// The statement has 48 columns and 48 placeholders, and bind must fill slot n with
				// the value for the n-th column listed. OR REPLACE means that when a new row
				// breaks a uniqueness constraint, SQLite removes the old row and the insert goes
				// ahead.
				return "INSERT OR REPLACE INTO `VoDPlayableItem` (`id`,`seriesId`,`seasonNumber`,`episodeNumber`,`title`,`seriesTitle`,`ageRating`,`description`,`duration`,`movieType`,`aftdQualities`,`medias`,`trailers`,`subtitles`,`distributor`,`commercializationType`,`transparentProviderType`,`providerId`,`sourceProductType`,`sourceProductId`,`defaultLanguageOrders`,`userQuality`,`coverImageUrl`,`landscapeImageUrl`,`editorialImageUrl`,`expirationDate`,`licenseEnd`,`closingCreditsStartTime`,`itemType`,`deviceTypesIsPlayback`,`scheduleId`,`genres`,`maxQuality`,`pathD2p`,`sizeD2p`,`subtitleD2p`,`audioD2p`,`videoD2p`,`progressD2p`,`progressUpdating`,`created_dateD2p`,`licence_dateD2p`,`error_statusD2p`,`stateD2p`,`statesD2p`,`uxReference`,`trackId`,`licenseKeySetId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(final SupportSQLiteStatement stmt, final DownloadItem entity) {
				// The id in slot 1 is the key that delete, update and getPosition later match on.
				stmt.bindLong(1, entity.getId());
				stmt.bindLong(2, entity.seriesId);
				stmt.bindLong(3, entity.seasonNumber);
				stmt.bindLong(4, entity.episodeNumber);
				stmt.bindString(5, entity.title);
				stmt.bindString(6, entity.seriesTitle);
				// These columns are bound with bindString without a null check, so each converter
				// must return a non-null string for whatever value the item holds.
				stmt.bindString(7, AgeRatingConverter.fromAgeRating(entity.ageRating));
				stmt.bindString(8, entity.description);
				stmt.bindLong(9, entity.duration);
				// Enum-like fields are stored as integers, and fetchItems turns them back with the
				// matching fromInt.
				stmt.bindLong(10, MovieTypeConverter.toInt(entity.movieType));
				stmt.bindLong(11, entity.aftdQualities);
				// medias and trailers share one converter, so both columns use the same text
				// format.
				stmt.bindString(12, MediaListConverter.fromMediaList(entity.medias)
				);
				stmt.bindString(13, MediaListConverter.fromMediaList(entity.trailers)
				);
				stmt.bindString(14, SubtitleListConverter.fromSubtitleList(entity.subtitles)
				);
				stmt.bindString(15, DistributorConverter.fromDistributor(entity.distributor)
				);
				stmt.bindLong(16, CommercializationTypeConverter.toInt(entity.commercializationType));
				stmt.bindLong(17, TransparentProviderTypeConverter.toInt(entity.transparentProviderType));
				stmt.bindLong(18, entity.providerId);
				stmt.bindLong(19, entity.sourceProductType);
				stmt.bindLong(20, entity.sourceProductId);
				stmt.bindString(21, LanguageOrderListConverter.fromLanguageOrders(entity.defaultLanguageOrders)
				);
				stmt.bindLong(22, entity.userQuality);
				stmt.bindString(23, entity.coverImageUrl);
				stmt.bindString(24, entity.landscapeImageUrl);
				stmt.bindString(25, entity.editorialImageUrl);
				stmt.bindLong(26, entity.expirationDate);
				stmt.bindLong(27, entity.licenseEnd);
				stmt.bindLong(28, entity.closingCreditsStartTime);
				stmt.bindLong(29, ItemTypeConverter.toInt(entity.itemType));
				stmt.bindString(30, entity.deviceTypesIsPlayback);
				stmt.bindLong(31, entity.scheduleId);
				stmt.bindString(32, StringListConverter.fromStringList(entity.genres)
				);
				// Uses the instance converter rather than a static one. The JSON text is parsed
				// back by converters.fromJson in fetchItems.
				stmt.bindString(33, converters.toJson(entity.maxQuality)
				);
				// A null info makes the whole 34 to 48 block NULL, and fetchItems reads such a row
				// back with a null info.
				final DownloadItemInfo info = entity.getInfo();
				if (info != null) {
					// bindString does not accept null on Android's SQLite statements, so each
					// nullable value chooses between bindNull and bindString.
					if (info.getPath() == null) {
						stmt.bindNull(34);
					} else {
						stmt.bindString(34, info.getPath());
					}
					// Size has no null branch: a present info always writes a number here.
					stmt.bindDouble(35, info.getSize());
					String tmp;
					// One temporary string is reused for the three converted selections, and each
					// result gets its own null check before binding.
					tmp = LanguageDataRemoteConverter.fromLanguageDataRemote(info.getSubtitleSelected());
					if (tmp == null) {
						stmt.bindNull(36);
					} else {
						stmt.bindString(36, tmp);
					}
					tmp = LanguageDataRemoteConverter.fromLanguageDataRemote(info.getAudioSelected());
					if (tmp == null) {
						stmt.bindNull(37);
					} else {
						stmt.bindString(37, tmp);
					}
					tmp = VideoDataRemoteConverter.fromVideoDataRemote(info.getVideoSelected());
					if (tmp == null) {
						stmt.bindNull(38);
					} else {
						stmt.bindString(38, tmp);
					}
					// Progress values are primitives, so they are always written when info exists.
					stmt.bindLong(39, info.getProgress());
					stmt.bindLong(40, info.getProgressUpdating());
					// A null date becomes a NULL column. fetchItems throws on a row whose created
					// date is NULL while other info columns are set, so any stored info needs a
					// created date.
					final Long tmp_1 = DateConverter.toLong(info.getCreatedDate());
					if (tmp_1 == null) {
						stmt.bindNull(41);
					} else {
						stmt.bindLong(41, tmp_1);
					}
					final Long tmp_2 = DateConverter.toLong(info.getLicenceDate());
					if (tmp_2 == null) {
						stmt.bindNull(42);
					} else {
						stmt.bindLong(42, tmp_2);
					}
					// The error status is stored as text through errorTypeToString, which only
					// accepts the two constants it knows.
					if (info.getErrorStatus() == null) {
						stmt.bindNull(43);
					} else {
						stmt.bindString(43, errorTypeToString(info.getErrorStatus())
						);
					}
					// State is bound with no null branch, so a present info must carry a non-null
					// state.
					stmt.bindString(44, info.getState());
					if (info.getPreviousState() == null) {
						stmt.bindNull(45);
					} else {
						stmt.bindString(45, info.getPreviousState());
					}
					if (info.getUxReference() == null) {
						stmt.bindNull(46);
					} else {
						stmt.bindString(46, info.getUxReference());
					}
					if (info.getTrackId() == null) {
						stmt.bindNull(47);
					} else {
						stmt.bindString(47, info.getTrackId());
					}
					if (info.getLicenseKeySetId() == null) {
						stmt.bindNull(48);
					} else {
						// The key-set id is stored as raw bytes in a BLOB column and read back
						// with getBlob.
						stmt.bindBlob(48, info.getLicenseKeySetId());
					}
				} else {
					// All fifteen info columns are written as NULL. This is exactly the pattern
					// fetchItems checks for to rebuild a null info.
					stmt.bindNull(34);
					stmt.bindNull(35);
					stmt.bindNull(36);
					stmt.bindNull(37);
					stmt.bindNull(38);
					stmt.bindNull(39);
					stmt.bindNull(40);
					stmt.bindNull(41);
					stmt.bindNull(42);
					stmt.bindNull(43);
					stmt.bindNull(44);
					stmt.bindNull(45);
					stmt.bindNull(46);
					stmt.bindNull(47);
					stmt.bindNull(48);
				}
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
			@Override
			protected String createQuery() {
				// Matches only on id, the value that bind places in the single placeholder.
				return "DELETE FROM `VoDPlayableItem` WHERE `id` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement stmt, final DownloadItem entity) {
				stmt.bindLong(1, entity.getId());
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
			@Override
			protected String createQuery() {
				// Sets the same 48 columns in the same order as the insert statement and adds a
				// 49th placeholder for the WHERE id. The id is also rewritten in SET, so an item
				// keeps its row only if its id is unchanged. OR REPLACE lets a uniqueness conflict
				// replace the other row instead of failing.
				return "UPDATE OR REPLACE `VoDPlayableItem` SET `id` = ?,`seriesId` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`title` = ?,`seriesTitle` = ?,`ageRating` = ?,`description` = ?,`duration` = ?,`movieType` = ?,`aftdQualities` = ?,`medias` = ?,`trailers` = ?,`subtitles` = ?,`distributor` = ?,`commercializationType` = ?,`transparentProviderType` = ?,`providerId` = ?,`sourceProductType` = ?,`sourceProductId` = ?,`defaultLanguageOrders` = ?,`userQuality` = ?,`coverImageUrl` = ?,`landscapeImageUrl` = ?,`editorialImageUrl` = ?,`expirationDate` = ?,`licenseEnd` = ?,`closingCreditsStartTime` = ?,`itemType` = ?,`deviceTypesIsPlayback` = ?,`scheduleId` = ?,`genres` = ?,`maxQuality` = ?,`pathD2p` = ?,`sizeD2p` = ?,`subtitleD2p` = ?,`audioD2p` = ?,`videoD2p` = ?,`progressD2p` = ?,`progressUpdating` = ?,`created_dateD2p` = ?,`licence_dateD2p` = ?,`error_statusD2p` = ?,`stateD2p` = ?,`statesD2p` = ?,`uxReference` = ?,`trackId` = ?,`licenseKeySetId` = ? WHERE `id` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement stmt, final DownloadItem entity) {
				// Slots 1 to 48 are bound exactly as in the insert adapter, including the all-NULL
				// block for a missing info. Changing one without the other makes the two writes
				// store different shapes.
				stmt.bindLong(1, entity.getId());
				stmt.bindLong(2, entity.seriesId);
				stmt.bindLong(3, entity.seasonNumber);
				stmt.bindLong(4, entity.episodeNumber);
				stmt.bindString(5, entity.title);
				stmt.bindString(6, entity.seriesTitle);
				stmt.bindString(7, AgeRatingConverter.fromAgeRating(entity.ageRating));
				stmt.bindString(8, entity.description);
				stmt.bindLong(9, entity.duration);
				stmt.bindLong(10, MovieTypeConverter.toInt(entity.movieType));
				stmt.bindLong(11, entity.aftdQualities);
				stmt.bindString(12, MediaListConverter.fromMediaList(entity.medias)
				);
				stmt.bindString(13, MediaListConverter.fromMediaList(entity.trailers)
				);
				stmt.bindString(14, SubtitleListConverter.fromSubtitleList(entity.subtitles)
				);
				stmt.bindString(15, DistributorConverter.fromDistributor(entity.distributor)
				);
				stmt.bindLong(16, CommercializationTypeConverter.toInt(entity.commercializationType));
				stmt.bindLong(17, TransparentProviderTypeConverter.toInt(entity.transparentProviderType));
				stmt.bindLong(18, entity.providerId);
				stmt.bindLong(19, entity.sourceProductType);
				stmt.bindLong(20, entity.sourceProductId);
				stmt.bindString(21, LanguageOrderListConverter.fromLanguageOrders(entity.defaultLanguageOrders)
				);
				stmt.bindLong(22, entity.userQuality);
				stmt.bindString(23, entity.coverImageUrl);
				stmt.bindString(24, entity.landscapeImageUrl);
				stmt.bindString(25, entity.editorialImageUrl);
				stmt.bindLong(26, entity.expirationDate);
				stmt.bindLong(27, entity.licenseEnd);
				stmt.bindLong(28, entity.closingCreditsStartTime);
				stmt.bindLong(29, ItemTypeConverter.toInt(entity.itemType));
				stmt.bindString(30, entity.deviceTypesIsPlayback);
				stmt.bindLong(31, entity.scheduleId);
				stmt.bindString(32, StringListConverter.fromStringList(entity.genres)
				);
				stmt.bindString(33, converters.toJson(entity.maxQuality)
				);
				// Same null rules as the insert binding: a null info clears every column from 34
				// to 48, and a present one needs a non-null state and created date to be readable
				// later.
				final DownloadItemInfo info = entity.getInfo();
				if (info != null) {
					if (info.getPath() == null) {
						stmt.bindNull(34);
					} else {
						stmt.bindString(34, info.getPath());
					}
					stmt.bindDouble(35, info.getSize());
					String tmp;
					tmp = LanguageDataRemoteConverter.fromLanguageDataRemote(info.getSubtitleSelected());
					if (tmp == null) {
						stmt.bindNull(36);
					} else {
						stmt.bindString(36, tmp);
					}
					tmp = LanguageDataRemoteConverter.fromLanguageDataRemote(info.getAudioSelected());
					if (tmp == null) {
						stmt.bindNull(37);
					} else {
						stmt.bindString(37, tmp);
					}
					tmp = VideoDataRemoteConverter.fromVideoDataRemote(info.getVideoSelected());
					if (tmp == null) {
						stmt.bindNull(38);
					} else {
						stmt.bindString(38, tmp);
					}
					stmt.bindLong(39, info.getProgress());
					stmt.bindLong(40, info.getProgressUpdating());
					final Long tmp_1 = DateConverter.toLong(info.getCreatedDate());
					if (tmp_1 == null) {
						stmt.bindNull(41);
					} else {
						stmt.bindLong(41, tmp_1);
					}
					final Long tmp_2 = DateConverter.toLong(info.getLicenceDate());
					if (tmp_2 == null) {
						stmt.bindNull(42);
					} else {
						stmt.bindLong(42, tmp_2);
					}
					if (info.getErrorStatus() == null) {
						stmt.bindNull(43);
					} else {
						stmt.bindString(43, errorTypeToString(info.getErrorStatus())
						);
					}
					stmt.bindString(44, info.getState());
					if (info.getPreviousState() == null) {
						stmt.bindNull(45);
					} else {
						stmt.bindString(45, info.getPreviousState());
					}
					if (info.getUxReference() == null) {
						stmt.bindNull(46);
					} else {
						stmt.bindString(46, info.getUxReference());
					}
					if (info.getTrackId() == null) {
						stmt.bindNull(47);
					} else {
						stmt.bindString(47, info.getTrackId());
					}
					if (info.getLicenseKeySetId() == null) {
						stmt.bindNull(48);
					} else {
						stmt.bindBlob(48, info.getLicenseKeySetId());
					}
				} else {
					stmt.bindNull(34);
					stmt.bindNull(35);
					stmt.bindNull(36);
					stmt.bindNull(37);
					stmt.bindNull(38);
					stmt.bindNull(39);
					stmt.bindNull(40);
					stmt.bindNull(41);
					stmt.bindNull(42);
					stmt.bindNull(43);
					stmt.bindNull(44);
					stmt.bindNull(45);
					stmt.bindNull(46);
					stmt.bindNull(47);
					stmt.bindNull(48);
				}
				// WHERE `id` = ?
				stmt.bindLong(49, entity.getId());
			}
		};
		// Does the same job as the deletion adapter, but takes a bare id instead of a whole
		// entity.
		this.deleteByIdStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM VoDPlayableItem where id = ?";
				return query;
			}
		};
		// With no WHERE clause, this removes every row of the table.
		this.deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM VoDPlayableItem";
				return query;
			}
		};
	}

	/**
	 * Converts a DownloadErrorType enum value to String.
	 */
	private String errorTypeToString(final DownloadErrorType value) {
		// Any constant other than the two handled here throws IllegalArgumentException from inside
		// bind. The exception leaves insert or update before setTransactionSuccessful, so
		// endTransaction rolls the write back.
		final String result;
		// Switching on a null enum would throw NullPointerException, so both bind methods check
		// for null before calling this.
		switch (value) {
			case UNKNOWN:
				result = "UNKNOWN";
				break;
			case NOT_ENOUGH_SPACE:
				result = "NOT_ENOUGH_SPACE";
				break;
			default:
				throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
		}
		return result;
	}

	/**
	 * Converts a String to a DownloadErrorType enum value.
	 */
	private DownloadErrorType stringToErrorType(final String value) {
		// Must accept every string that errorTypeToString writes. For example, "NOT_ENOUGH_SPACE"
		// read from a row gives DownloadErrorType.NOT_ENOUGH_SPACE, while any other text throws
		// and aborts the whole fetchItems call.
		final DownloadErrorType result;
		switch (value) {
			case "UNKNOWN":
				result = DownloadErrorType.UNKNOWN;
				break;
			case "NOT_ENOUGH_SPACE":
				result = DownloadErrorType.NOT_ENOUGH_SPACE;
				break;
			default:
				throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
		}
		return result;
	}

	/**
	 * Returns an empty list, so no Room type converters are declared as required by this DAO.
	 * Every conversion is done by the helpers called directly in bind and fetchItems.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	@Override
	public long insert(final DownloadItem item) {
		// database.endTransaction() runs on every path, including when the adapter throws, while setTransactionSuccessful() is reached
		// only after the insert returns.
		database.assertNotSuspendingTransaction();
		// Holds the row id that SQLite gives back for the inserted row.
		long result;
		database.beginTransaction();
		try {
			// insertAndReturnId binds the item through the insertion adapter, runs it, and returns
			// the new row's id.
			result = insertionAdapter.insertAndReturnId(item);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	@Override
	public int update(final DownloadItem item) {
		int result = 0;
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			// handle binds the item through the update adapter, runs the statement, and returns
			// how many rows changed.
			result += updateAdapter.handle(item);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	@Override
	public void delete(final long id) {
		database.assertNotSuspendingTransaction();
		// The statement is taken and the id bound before the try blocks. The outer finally hands
		// the statement back through release() even if beginTransaction() or executeUpdateDelete() throws.
		final SupportSQLiteStatement stmt = deleteByIdStatement.acquire();
		stmt.bindLong(1, id);
		try {
			database.beginTransaction();
			try {
				stmt.executeUpdateDelete();
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} finally {
			deleteByIdStatement.release(stmt);
		}
	}

	@Override
	public void clearAll() {
		database.assertNotSuspendingTransaction();
		// The statement is taken before the try, so release runs only for a statement that was
		// actually acquired.
		final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
		try {
			database.beginTransaction();
			try {
				// Every row is removed in one statement inside one transaction. A failure leaves
				// the table as it was.
				stmt.executeUpdateDelete();
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} finally {
			deleteAllStatement.release(stmt);
		}
	}

	@Override
	public long getId(final DownloadItem item) {
		// Reads only the object and runs no query. It is the same value that the bind methods put
		// into the id column.
		return item.getId();
	}

	/**
	 * The item's place in the stored list (fetchItems' default order), or -1 when it is not stored.
	 */
	@Override
	public int getPosition(final DownloadItem item) {
		// Loads and converts every row, sorted by creation time, so the cost grows with the size
		// of the table. For example, rows created in the order of ids 7, 3, 9 give 1 for an item
		// with id 3, and -1 for id 5.
		final List<DownloadItem> items = fetchItems("created_dateD2p");
		for (int i = 0; i < items.size(); i++) {
			// Rows are compared by id, not by object identity, so a freshly built item with a
			// stored id is found.
			if (items.get(i).getId() == item.getId()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public List<DownloadItem> fetchItems(final String order) {
		final String sql = "SELECT * FROM VoDPlayableItem order by " + order;
		// The query has no `?`, so no bind argument is declared, and order names the sort column.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
		database.assertNotSuspendingTransaction();
		// false asks Room not to copy the cursor into memory first, and null means the query
		// cannot be cancelled.
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			// Column positions are looked up once by name before the loop. getColumnIndexOrThrow
			// fails at once if the table lacks one of these columns.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
			final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber");
			final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
			final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "ageRating");
			final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
			final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
			final int _cursorIndexOfMovieType = CursorUtil.getColumnIndexOrThrow(_cursor, "movieType");
			final int _cursorIndexOfAftdQualities = CursorUtil.getColumnIndexOrThrow(_cursor, "aftdQualities");
			final int _cursorIndexOfMedias = CursorUtil.getColumnIndexOrThrow(_cursor, "medias");
			final int _cursorIndexOfTrailers = CursorUtil.getColumnIndexOrThrow(_cursor, "trailers");
			final int _cursorIndexOfSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitles");
			final int _cursorIndexOfDistributor = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor");
			final int _cursorIndexOfCommercializationType = CursorUtil.getColumnIndexOrThrow(_cursor, "commercializationType");
			final int _cursorIndexOfTransparentProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "transparentProviderType");
			final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
			final int _cursorIndexOfSourceProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProductType");
			final int _cursorIndexOfSourceProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProductId");
			final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguageOrders");
			final int _cursorIndexOfUserQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "userQuality");
			final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
			final int _cursorIndexOfLandscapeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "landscapeImageUrl");
			final int _cursorIndexOfEditorialImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "editorialImageUrl");
			final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
			final int _cursorIndexOfLicenseEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "licenseEnd");
			final int _cursorIndexOfClosingCreditsStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingCreditsStartTime");
			final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
			final int _cursorIndexOfDeviceTypesIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypesIsPlayback");
			final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
			final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
			final int _cursorIndexOfMaxQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuality");
			final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pathD2p");
			final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeD2p");
			final int _cursorIndexOfSubtitleSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleD2p");
			final int _cursorIndexOfAudioSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "audioD2p");
			final int _cursorIndexOfVideoSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "videoD2p");
			final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progressD2p");
			final int _cursorIndexOfProgressUpdating = CursorUtil.getColumnIndexOrThrow(_cursor, "progressUpdating");
			final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_dateD2p");
			final int _cursorIndexOfLicenceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_dateD2p");
			final int _cursorIndexOfErrorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "error_statusD2p");
			final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "stateD2p");
			final int _cursorIndexOfPreviousState = CursorUtil.getColumnIndexOrThrow(_cursor, "statesD2p");
			final int _cursorIndexOfUxReference = CursorUtil.getColumnIndexOrThrow(_cursor, "uxReference");
			final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
			final int _cursorIndexOfLicenseKeySetId = CursorUtil.getColumnIndexOrThrow(_cursor, "licenseKeySetId");
			// The list is sized from the row count so that it does not grow while rows are added.
			final List<DownloadItem> _result = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final DownloadItemInfo _tmpInfo;
				// The download info is absent only when all of its columns are NULL
				if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfSubtitleSelected) && _cursor.isNull(_cursorIndexOfAudioSelected) && _cursor.isNull(_cursorIndexOfVideoSelected) && _cursor.isNull(_cursorIndexOfProgress) && _cursor.isNull(_cursorIndexOfProgressUpdating) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfLicenceDate) && _cursor.isNull(_cursorIndexOfErrorStatus) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPreviousState) && _cursor.isNull(_cursorIndexOfUxReference) && _cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfLicenseKeySetId))) {
					// Each nullable text column is checked with isNull first, so a NULL column
					// becomes a null field rather than a value read from a missing cell.
					final String _tmpPath;
					if (_cursor.isNull(_cursorIndexOfPath)) {
						_tmpPath = null;
					} else {
						_tmpPath = _cursor.getString(_cursorIndexOfPath);
					}
					final double _tmpSize;
					// Size is read with no null check, matching the write side, which always binds
					// a number when info exists.
					_tmpSize = _cursor.getDouble(_cursorIndexOfSize);
					final DataRemote.LanguageDataRemote _tmpSubtitleSelected;
					final String _tmp;
					if (_cursor.isNull(_cursorIndexOfSubtitleSelected)) {
						_tmp = null;
					} else {
						_tmp = _cursor.getString(_cursorIndexOfSubtitleSelected);
					}
					// A NULL column passes null into the converter, which decides what a missing
					// selection becomes.
					_tmpSubtitleSelected = LanguageDataRemoteConverter.toLanguageDataRemote(_tmp);
					final DataRemote.LanguageDataRemote _tmpAudioSelected;
					final String _tmp_1;
					if (_cursor.isNull(_cursorIndexOfAudioSelected)) {
						_tmp_1 = null;
					} else {
						_tmp_1 = _cursor.getString(_cursorIndexOfAudioSelected);
					}
					_tmpAudioSelected = LanguageDataRemoteConverter.toLanguageDataRemote(_tmp_1);
					final DataRemote.VideoDataRemote _tmpVideoSelected;
					final String _tmp_2;
					if (_cursor.isNull(_cursorIndexOfVideoSelected)) {
						_tmp_2 = null;
					} else {
						_tmp_2 = _cursor.getString(_cursorIndexOfVideoSelected);
					}
					_tmpVideoSelected = VideoDataRemoteConverter.toVideoDataRemote(_tmp_2);
					final int _tmpProgress;
					// Progress counters are read as ints, although the bind code wrote them with
					// bindLong.
					_tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
					final int _tmpProgressUpdating;
					_tmpProgressUpdating = _cursor.getInt(_cursorIndexOfProgressUpdating);
					final Date _tmpCreatedDate;
					final Long _tmp_3;
					if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
						_tmp_3 = null;
					} else {
						_tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
					}
					// A present info must have a created date. A NULL here throws
					// IllegalStateException and ends fetchItems, with no list returned for any
					// row.
					_tmpCreatedDate = DateConverter.toDate(_tmp_3);
					if (_tmpCreatedDate == null) {
						throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
					} else {
						final Date _tmpLicenceDate;
						final Long _tmp_4;
						if (_cursor.isNull(_cursorIndexOfLicenceDate)) {
							_tmp_4 = null;
						} else {
							_tmp_4 = _cursor.getLong(_cursorIndexOfLicenceDate);
						}
						// The licence date may be NULL, and in that case toDate receives null.
						_tmpLicenceDate = DateConverter.toDate(_tmp_4);
						final DownloadErrorType _tmpErrorStatus;
						if (_cursor.isNull(_cursorIndexOfErrorStatus)) {
							_tmpErrorStatus = null;
						} else {
							// Text that stringToErrorType does not know throws
							// IllegalArgumentException and ends the whole fetch.
							_tmpErrorStatus = stringToErrorType(_cursor.getString(_cursorIndexOfErrorStatus));
						}
						final String _tmpState;
						// State is read with no null check, matching the bind code, which always
						// writes it for a present info.
						_tmpState = _cursor.getString(_cursorIndexOfState);
						final String _tmpPreviousState;
						if (_cursor.isNull(_cursorIndexOfPreviousState)) {
							_tmpPreviousState = null;
						} else {
							_tmpPreviousState = _cursor.getString(_cursorIndexOfPreviousState);
						}
						final String _tmpUxReference;
						if (_cursor.isNull(_cursorIndexOfUxReference)) {
							_tmpUxReference = null;
						} else {
							_tmpUxReference = _cursor.getString(_cursorIndexOfUxReference);
						}
						final String _tmpTrackId;
						if (_cursor.isNull(_cursorIndexOfTrackId)) {
							_tmpTrackId = null;
						} else {
							_tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
						}
						final byte[] _tmpLicenseKeySetId;
						if (_cursor.isNull(_cursorIndexOfLicenseKeySetId)) {
							_tmpLicenseKeySetId = null;
						} else {
							_tmpLicenseKeySetId = _cursor.getBlob(_cursorIndexOfLicenseKeySetId);
						}
						// The arguments follow the constructor's order, which matches columns 34
						// to 48 rather than the order in which they were read.
						_tmpInfo = new DownloadItemInfo(_tmpPath, _tmpSize, _tmpSubtitleSelected, _tmpAudioSelected, _tmpVideoSelected, _tmpProgress, _tmpProgressUpdating, _tmpCreatedDate, _tmpLicenceDate, _tmpErrorStatus, _tmpState, _tmpPreviousState, _tmpUxReference, _tmpTrackId, _tmpLicenseKeySetId);
					}
				} else {
					// Reached only when all fifteen info columns are NULL, the shape that the bind
					// methods write for an item without info.
					_tmpInfo = null;
				}
				final DownloadItem _item;
				// The item is built with the no-argument constructor, and each column is then
				// copied into its field.
				_item = new DownloadItem();
				_item.setId(_cursor.getLong(_cursorIndexOfId));
				_item.seriesId = _cursor.getLong(_cursorIndexOfSeriesId);
				_item.seasonNumber = _cursor.getLong(_cursorIndexOfSeasonNumber);
				_item.episodeNumber = _cursor.getLong(_cursorIndexOfEpisodeNumber);
				_item.title = _cursor.getString(_cursorIndexOfTitle);
				_item.seriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
				_item.ageRating = AgeRatingConverter.toAgeRating(_cursor.getString(_cursorIndexOfAgeRating));
				_item.description = _cursor.getString(_cursorIndexOfDescription);
				// Some columns are written with bindLong but read back with getInt, so such a
				// value comes back as an int.
				_item.duration = _cursor.getInt(_cursorIndexOfDuration);
				_item.movieType = MovieTypeConverter.fromInt(_cursor.getInt(_cursorIndexOfMovieType));
				_item.aftdQualities = _cursor.getInt(_cursorIndexOfAftdQualities);
				_item.medias = MediaListConverter.toMediaList(_cursor.getString(_cursorIndexOfMedias));
				_item.trailers = MediaListConverter.toMediaList(_cursor.getString(_cursorIndexOfTrailers));
				_item.subtitles = SubtitleListConverter.toSubtitleList(_cursor.getString(_cursorIndexOfSubtitles));
				_item.distributor = DistributorConverter.toDistributor(_cursor.getString(_cursorIndexOfDistributor));
				_item.commercializationType = CommercializationTypeConverter.fromInt(_cursor.getInt(_cursorIndexOfCommercializationType));
				_item.transparentProviderType = TransparentProviderTypeConverter.fromInt(_cursor.getInt(_cursorIndexOfTransparentProviderType));
				_item.providerId = _cursor.getLong(_cursorIndexOfProviderId);
				_item.sourceProductType = _cursor.getLong(_cursorIndexOfSourceProductType);
				_item.sourceProductId = _cursor.getLong(_cursorIndexOfSourceProductId);
				_item.defaultLanguageOrders = LanguageOrderListConverter.toLanguageOrders(_cursor.getString(_cursorIndexOfDefaultLanguageOrders));
				_item.userQuality = _cursor.getInt(_cursorIndexOfUserQuality);
				_item.coverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
				_item.landscapeImageUrl = _cursor.getString(_cursorIndexOfLandscapeImageUrl);
				_item.editorialImageUrl = _cursor.getString(_cursorIndexOfEditorialImageUrl);
				_item.expirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
				_item.licenseEnd = _cursor.getLong(_cursorIndexOfLicenseEnd);
				_item.closingCreditsStartTime = _cursor.getInt(_cursorIndexOfClosingCreditsStartTime);
				_item.itemType = ItemTypeConverter.fromInt(_cursor.getInt(_cursorIndexOfItemType));
				_item.deviceTypesIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypesIsPlayback);
				_item.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
				_item.genres = StringListConverter.toStringList(_cursor.getString(_cursorIndexOfGenres));
				// Parsed by the same converter instance that wrote the JSON in bind.
				_item.maxQuality = converters.fromJson(_cursor.getString(_cursorIndexOfMaxQuality));
				// Attaches the rebuilt info, or null when the row had none.
				_item.setInfo(_tmpInfo);
				_result.add(_item);
			}
			// The list keeps the cursor's order, which is the ORDER BY given by the caller.
			return _result;
		} finally {
			// The cursor is closed and release() is called on the statement even when a row conversion
			// throws partway through the loop.
			_cursor.close();
			_statement.release();
		}
	}

}
