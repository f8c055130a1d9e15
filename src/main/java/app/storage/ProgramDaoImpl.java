/*
 * Maps schedule entries to and from the SQLite `program` table through Room. LiveScheduleEntity
 * objects are written by one insert-or-replace adapter and read back either as full entities or as
 * LiveScheduleLiteEntity rows that carry a subset of the columns. List, enum and mode fields pass
 * through a single TypeConverter instance in both directions, so each write-side encoder must stay
 * paired with its read-side parser. Writes and the suspending reads go through CoroutinesRoom, and
 * writes run inside a transaction. The plain list and single-row reads run on the calling thread.
 * Each SELECT statement is acquired, bound, run and released in a finally block, except the flow
 * query, which stays alive as long as its callable.
 */
package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType;
import com.melvero.mca.gvpclient.model.type.GenreType;
import com.melvero.mca.gvpclient.model.type.ProgramType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.TypeConverter;
import app.data.entity.LiveScheduleEntity;
import app.data.entity.LiveScheduleLiteEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements ScheduleDao against one RoomDatabase. The instance holds no mutable state of its own:
 * the adapter and the two shared delete statements are built once in the constructor and reused by
 * every call. All per-call state lives in locals or in pooled RoomSQLiteQuery objects that are
 * released after use.
 */
public final class ProgramDaoImpl implements ScheduleDao {
  /**
   * One converter instance serves every method, for both binding and parsing. Any change to how it
   * encodes a field must keep existing stored strings and integers readable, because rows written
   * earlier are parsed by the same methods.
   */
  private final TypeConverter __converters = new TypeConverter();

  /**
   * Database handle used for transactions, queries and the thread check. The shared statements and
   * the insertion adapter are bound to this same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes full entities into all 33 columns of `program`. It is built once and reused, so the
   * column list in its SQL and the bind positions in its bind method must change together.
   */
  private final EntityInsertionAdapter<LiveScheduleEntity> __insertionAdapterOfLiveScheduleEntity;

  /**
   * Pooled statement for the version-based delete. Callers must pair each acquire with a release,
   * or later calls cannot reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteProgramsBeforeVersion;

  /**
   * Pooled statement that empties the table. It takes no arguments, so nothing is bound between
   * acquire and execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPrograms;

  /**
   * Builds the insertion adapter and the two shared delete statements against the given database.
   * The SQL text is supplied through createQuery, and the database handle is kept for every later
   * call.
   */
  public ProgramDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveScheduleEntity = new EntityInsertionAdapter<LiveScheduleEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that a row conflicting on a unique key is replaced instead of failing
        // the insert. The 33 placeholders map one-to-one, in order, to the bind positions below,
        // so adding a column means editing both the column list and bind.
        return "INSERT OR REPLACE INTO `program` (`_id`,`channel_id`,`epg_version`,`epg_program_id`,`name`,`short_description`,`detail_description`,`start_time`,`end_time`,`age_rating`,`cover_image_url`,`videoframe_image_url`,`banner_image_url`,`epg_network_dvr`,`epg_series_id`,`epg_season_number`,`epg_program_type`,`epg_program_genre`,`cpvr_disable`,`forbidden_technology`,`descriptors`,`blackout_target`,`blackout_area`,`mode`,`series_pid`,`genres`,`is_so_enabled`,`countries`,`year`,`actorPids`,`directorPids`,`is_age_reviewed`,`live_to_vod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity's fields to positions 1 through 33, in the same order as the INSERT
      // column list. Only positions 22, 23 and 33 check for null and bind SQL NULL. Every other
      // string is passed straight to bindString, so those getters are expected to return non-null
      // values.
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final LiveScheduleEntity entity) {
        // The row id is bound explicitly rather than left to the database. Because the statement
        // is INSERT OR REPLACE, an entity whose id matches an existing row overwrites that row.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getChannelId());
        statement.bindLong(3, entity.getEpgVersion());
        statement.bindLong(4, entity.getEpgProgramId());
        // Name and both descriptions are bound without a null check, unlike blackout target,
        // blackout area and live-to-VOD further down.
        statement.bindString(5, entity.getName());
        statement.bindString(6, entity.getShortDescription());
        statement.bindString(7, entity.getDetailDescription());
        statement.bindLong(8, entity.getStartTime());
        statement.bindLong(9, entity.getEndTime());
        statement.bindLong(10, entity.getAgeRatingId());
        statement.bindString(11, entity.getCoverImageURL());
        statement.bindString(12, entity.getVideoFrameImageURL());
        statement.bindString(13, entity.getBannerImageURL());
        // Booleans are stored as 1 or 0. The readers turn them back into booleans with a nonzero
        // test, so any nonzero stored value reads as true.
        final int _tmp = entity.isEpgNetworkDVR() ? 1 : 0;
        statement.bindLong(14, _tmp);
        // The season number is written with bindLong but read back with getInt, so only values
        // within int range round-trip unchanged.
        statement.bindLong(15, entity.getEpgSeriesId());
        statement.bindLong(16, entity.getEpgSeasonNumber());
        // The program type list and the genre list are each flattened to one string column by the
        // converter. The readers restore them with parseProgramTypeList and parseGenreList, which
        // must accept exactly what these encoders produce.
        statement.bindString(17, __converters.programTypeListToString(entity.getProgramTypes()));
        statement.bindString(18, __converters.genreListToString(entity.getProgramGenres()));
        final int _tmp_1 = entity.isCPVRDisable() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        // The forbidden-technology value is stored as an integer code. forbiddenTechnologyFromInt
        // maps it back on read, so the two converter methods must agree on every code.
        statement.bindLong(20, __converters.toForbiddenTechnologyValue(entity.getForbiddenTech()));
        statement.bindString(21, entity.getDescriptors());
        // The blackout target is one of three nullable text columns. A null getter value becomes
        // SQL NULL here, and the readers test isNull before calling getString so that null comes
        // back as null.
        if (entity.getBlackoutTargets() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getBlackoutTargets());
        }
        if (entity.getBlackoutArea() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getBlackoutArea());
        }
        // The channel mode is stored as an integer through toLiveChannelModeValue and restored on
        // read with liveChannelModeFromInt.
        statement.bindLong(24, __converters.toLiveChannelModeValue(entity.getMode()));
        statement.bindString(25, entity.getSeriesPid());
        // Genres, countries, actor ids and director ids are all encoded with the same
        // stringListToJson call. Each is read back with parseStringList, so those two converter
        // methods form one pair that serves four columns.
        statement.bindString(26, __converters.stringListToJson(entity.getGenres()));
        final int _tmp_2 = entity.isSoEnabled() ? 1 : 0;
        statement.bindLong(27, _tmp_2);
        statement.bindString(28, __converters.stringListToJson(entity.getCountries()));
        statement.bindLong(29, entity.getYear());
        statement.bindString(30, __converters.stringListToJson(entity.getActorPids()));
        statement.bindString(31, __converters.stringListToJson(entity.getDirectorPids()));
        final int _tmp_3 = entity.isAgeReviewed() ? 1 : 0;
        statement.bindLong(32, _tmp_3);
        // The live-to-VOD value is the last bound column. It is nullable and handled like the two
        // blackout fields.
        if (entity.getLiveToVod() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getLiveToVod());
        }
      }
    };
    // Removes every row whose epg_version is strictly lower than the bound value. Rows equal to
    // that version survive.
    this.__preparedStmtOfDeleteProgramsBeforeVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM program WHERE epg_version < ?";
        return _query;
      }
    };
    // Has no WHERE clause, so running it deletes every row in the table.
    this.__preparedStmtOfClearPrograms = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM program";
        return _query;
      }
    };
  }

  /**
   * Suspending bulk insert. The second argument true to CoroutinesRoom.execute asks for a
   * transaction context, and the explicit begin/end below wraps the whole list. The list is
   * therefore written entirely or, if any insert throws, not at all. It resolves to the row ids in
   * the same order as the input list, and an empty input yields an empty list.
   */
  @Override
  public Object insertLiveSchedules(final List<LiveScheduleEntity> schedules,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // setTransactionSuccessful is reached only if every insert succeeds. If an exception
        // escapes first, endTransaction in the finally block rolls the whole batch back.
        __db.beginTransaction();
        try {
          // Each id is the rowid SQLite reports for that insert. With OR REPLACE, a replaced row
          // yields the rowid of the new row.
          final List<Long> _result = __insertionAdapterOfLiveScheduleEntity.insertAndReturnIdsList(schedules);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspending delete of stale schedule rows by version. For example, with stored versions 3, 4, 5
   * and 6, passing 5 deletes the rows at 3 and 4 and keeps 5 and 6. The bound value is captured
   * from the parameter when the callable runs.
   */
  @Override
  public Object deleteProgramsBeforeVersion(final long epgVersion,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the pooled statement and binds the version before the transaction starts. The
        // outer finally releases the statement whether the delete succeeds, fails or the
        // transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProgramsBeforeVersion.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, epgVersion);
        // Two nested try blocks keep the cleanup in order: the inner finally ends the transaction
        // first, then the outer finally returns the statement to the pool. A failed delete is
        // rolled back because setTransactionSuccessful is skipped.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteProgramsBeforeVersion.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending delete of all schedule rows, following the same acquire, transaction and release
   * order as the version-based delete. It resolves to Unit once the transaction ends.
   */
  @Override
  public Object clearPrograms(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPrograms.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearPrograms.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the one program on a channel whose interval contains atTime, or null if none does. The
   * call blocks the calling thread and runs no coroutine.
   */
  @Override
  public LiveScheduleEntity getCurrentProgram(final long channelId, final long atTime) {
    // The interval is half-open: start_time <= t < end_time. For a row spanning 100 to 200, t =
    // 100 matches and t = 200 does not, so at a boundary the next program is chosen. If rows
    // overlap, the one with the earliest start wins through ORDER BY with LIMIT 1.
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND start_time <= ? AND end_time > ? ORDER BY start_time ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, atTime);
    // atTime fills both the second and the third placeholder, once for the start bound and once
    // for the end bound.
    _argIndex = 3;
    _statement.bindLong(_argIndex, atTime);
    // Throws if the caller is inside a suspending transaction, where a blocking query on this
    // thread could deadlock with the transaction's own dispatcher.
    __db.assertNotSuspendingTransaction();
    // The flag false means no cancellation signal is passed and the raw cursor is not copied into
    // memory first. The cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name because the query uses SELECT *. A renamed or dropped column
      // makes getColumnIndexOrThrow fail here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfIsEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfIsCpvrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTech = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfSeriesPid = CursorUtil.getColumnIndexOrThrow(_cursor, "series_pid");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
      final int _cursorIndexOfIsSoEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_so_enabled");
      final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfActorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "actorPids");
      final int _cursorIndexOfDirectorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "directorPids");
      final int _cursorIndexOfIsAgeReviewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_age_reviewed");
      final int _cursorIndexOfLiveToVod = CursorUtil.getColumnIndexOrThrow(_cursor, "live_to_vod");
      final LiveScheduleEntity _result;
      // LIMIT 1 leaves at most one row, so only moveToFirst is needed. An empty cursor leads
      // straight to the null result below.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRatingId;
        _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        // The flag is read as an int and compared with zero, mirroring the 1/0 encoding used by
        // bind.
        _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        // Read with getInt, so a stored value outside int range would not come back unchanged.
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        // The raw column text goes through the converter's parse method. A null or malformed
        // string is handled, or rejected, by that parser and not by this method.
        _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
        final boolean _tmpIsCpvrDisabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
        _tmpIsCpvrDisabled = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTech;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
        _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        // Only the three nullable text columns are tested with isNull. Other text columns are read
        // with getString directly.
        if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
          _tmpBlackoutTargets = null;
        } else {
          _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        }
        final String _tmpBlackoutArea;
        if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
          _tmpBlackoutArea = null;
        } else {
          _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        }
        final com.melvero.mca.gvpclient.model.LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        // The stored integer is mapped back to a LiveChannelMode by the converter, the inverse of
        // toLiveChannelModeValue used on insert.
        _tmpMode = __converters.liveChannelModeFromInt(_tmp_5);
        final String _tmpSeriesPid;
        _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
        final List<String> _tmpGenres;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfGenres);
        _tmpGenres = __converters.parseStringList(_tmp_6);
        final boolean _tmpIsSoEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
        _tmpIsSoEnabled = _tmp_7 != 0;
        final List<String> _tmpCountries;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCountries);
        _tmpCountries = __converters.parseStringList(_tmp_8);
        final long _tmpYear;
        _tmpYear = _cursor.getLong(_cursorIndexOfYear);
        final List<String> _tmpActorPids;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfActorPids);
        _tmpActorPids = __converters.parseStringList(_tmp_9);
        final List<String> _tmpDirectorPids;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfDirectorPids);
        _tmpDirectorPids = __converters.parseStringList(_tmp_10);
        final boolean _tmpIsAgeReviewed;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
        _tmpIsAgeReviewed = _tmp_11 != 0;
        final String _tmpLiveToVod;
        if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
          _tmpLiveToVod = null;
        } else {
          _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
        }
        // The constructor arguments must follow the entity's parameter order. It matches the
        // INSERT column order, so a field added to the entity needs a matching change in the SQL,
        // in bind and in every reader.
        _result = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode,_tmpSeriesPid,_tmpGenres,_tmpIsSoEnabled,_tmpCountries,_tmpYear,_tmpActorPids,_tmpDirectorPids,_tmpIsAgeReviewed,_tmpLiveToVod);
      } else {
        // No program covers atTime on that channel, including when the channel has no rows at all.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool. The release must
      // happen exactly once per acquire.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one program by its _id column and returns null when no row has that id. Like
   * getCurrentProgram, it blocks the caller and rejects a suspending transaction.
   */
  @Override
  public LiveScheduleEntity getProgramById(final long id) {
    // Ordering by start_time only matters if several rows share the same _id. In that case the one
    // that starts first is returned.
    final String _sql = "SELECT * FROM program WHERE _id = ? ORDER BY start_time ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The same single-row read as getCurrentProgram: resolve columns by name, map the first row if
    // there is one, then close and release in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfIsEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfIsCpvrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTech = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfSeriesPid = CursorUtil.getColumnIndexOrThrow(_cursor, "series_pid");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
      final int _cursorIndexOfIsSoEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_so_enabled");
      final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfActorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "actorPids");
      final int _cursorIndexOfDirectorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "directorPids");
      final int _cursorIndexOfIsAgeReviewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_age_reviewed");
      final int _cursorIndexOfLiveToVod = CursorUtil.getColumnIndexOrThrow(_cursor, "live_to_vod");
      final LiveScheduleEntity _result;
      // Zero rows gives null. Otherwise the first row is mapped field by field exactly as in
      // getCurrentProgram.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRatingId;
        _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
        final boolean _tmpIsCpvrDisabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
        _tmpIsCpvrDisabled = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTech;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
        _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
          _tmpBlackoutTargets = null;
        } else {
          _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        }
        final String _tmpBlackoutArea;
        if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
          _tmpBlackoutArea = null;
        } else {
          _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        }
        final com.melvero.mca.gvpclient.model.LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.liveChannelModeFromInt(_tmp_5);
        final String _tmpSeriesPid;
        _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
        final List<String> _tmpGenres;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfGenres);
        _tmpGenres = __converters.parseStringList(_tmp_6);
        final boolean _tmpIsSoEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
        _tmpIsSoEnabled = _tmp_7 != 0;
        final List<String> _tmpCountries;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCountries);
        _tmpCountries = __converters.parseStringList(_tmp_8);
        final long _tmpYear;
        _tmpYear = _cursor.getLong(_cursorIndexOfYear);
        final List<String> _tmpActorPids;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfActorPids);
        _tmpActorPids = __converters.parseStringList(_tmp_9);
        final List<String> _tmpDirectorPids;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfDirectorPids);
        _tmpDirectorPids = __converters.parseStringList(_tmp_10);
        final boolean _tmpIsAgeReviewed;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
        _tmpIsAgeReviewed = _tmp_11 != 0;
        final String _tmpLiveToVod;
        if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
          _tmpLiveToVod = null;
        } else {
          _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
        }
        // Builds the entity from the single row in constructor-parameter order. The result is null
        // when the cursor is empty.
        _result = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode,_tmpSeriesPid,_tmpGenres,_tmpIsSoEnabled,_tmpCountries,_tmpYear,_tmpActorPids,_tmpDirectorPids,_tmpIsAgeReviewed,_tmpLiveToVod);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspending read of the next programs on a channel, in start order, capped at limit rows. The
   * arguments are bound on the calling thread before the query is handed to Room's executor. The
   * statement is released inside the callable after the one run.
   */
  @Override
  public Object getUpcomingPrograms(final long channelId, final long afterTime, final int limit,
      final Continuation<? super List<LiveScheduleEntity>> $completion) {
    // end_time > afterTime also keeps a program that is still running. For afterTime 150, a row
    // from 100 to 200 comes first, then later rows, while a row ending exactly at 150 is left out.
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND end_time > ? ORDER BY start_time ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, afterTime);
    _argIndex = 3;
    // The limit is bound like any other integer. In SQLite a negative LIMIT means no upper bound,
    // and zero returns no rows.
    _statement.bindLong(_argIndex, limit);
    // The signal lets the query be interrupted when the calling coroutine is cancelled, instead of
    // running to completion.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument false means the read does not open a transaction. The callable runs on
    // Room's query context and the suspended caller resumes with the list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LiveScheduleEntity>>() {
      @Override
      public List<LiveScheduleEntity> call() throws Exception {
        // The query runs inside the callable, off the caller's thread. The same column-by-name
        // mapping as in the single-row readers follows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
          final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfAgeRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
          final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
          final int _cursorIndexOfIsEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
          final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
          final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
          final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
          final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
          final int _cursorIndexOfIsCpvrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
          final int _cursorIndexOfForbiddenTech = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
          final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
          final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
          final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfSeriesPid = CursorUtil.getColumnIndexOrThrow(_cursor, "series_pid");
          final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
          final int _cursorIndexOfIsSoEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_so_enabled");
          final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfActorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "actorPids");
          final int _cursorIndexOfDirectorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "directorPids");
          final int _cursorIndexOfIsAgeReviewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_age_reviewed");
          final int _cursorIndexOfLiveToVod = CursorUtil.getColumnIndexOrThrow(_cursor, "live_to_vod");
          // The list is pre-sized to the cursor's row count. An empty result yields an empty list,
          // never null.
          final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
          // moveToNext walks every row from the start, since a freshly queried cursor sits before
          // the first row. Each row becomes one entity appended in query order.
          while (_cursor.moveToNext()) {
            final LiveScheduleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpEpgVersion;
            _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
            final long _tmpEpgProgramId;
            _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpDetailDescription;
            _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpAgeRatingId;
            _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpVideoFrameImageUrl;
            _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
            final String _tmpBannerImageUrl;
            _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
            final boolean _tmpIsEpgNetworkDvr;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
            _tmpIsEpgNetworkDvr = _tmp != 0;
            final long _tmpEpgSeriesId;
            _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
            final int _tmpEpgSeasonNumber;
            _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
            final List<ProgramType> _tmpProgramTypes;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
            _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
            final List<GenreType> _tmpProgramGenres;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
            _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
            final boolean _tmpIsCpvrDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
            _tmpIsCpvrDisabled = _tmp_3 != 0;
            final ForbiddenTechnologyType _tmpForbiddenTech;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
            _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
            final String _tmpDescriptors;
            _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
            final String _tmpBlackoutTargets;
            if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
              _tmpBlackoutTargets = null;
            } else {
              _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
            }
            final String _tmpBlackoutArea;
            if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
              _tmpBlackoutArea = null;
            } else {
              _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
            }
            final com.melvero.mca.gvpclient.model.LiveChannelMode _tmpMode;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
            _tmpMode = __converters.liveChannelModeFromInt(_tmp_5);
            final String _tmpSeriesPid;
            _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
            final List<String> _tmpGenres;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfGenres);
            _tmpGenres = __converters.parseStringList(_tmp_6);
            final boolean _tmpIsSoEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
            _tmpIsSoEnabled = _tmp_7 != 0;
            final List<String> _tmpCountries;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfCountries);
            _tmpCountries = __converters.parseStringList(_tmp_8);
            final long _tmpYear;
            _tmpYear = _cursor.getLong(_cursorIndexOfYear);
            final List<String> _tmpActorPids;
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfActorPids);
            _tmpActorPids = __converters.parseStringList(_tmp_9);
            final List<String> _tmpDirectorPids;
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfDirectorPids);
            _tmpDirectorPids = __converters.parseStringList(_tmp_10);
            final boolean _tmpIsAgeReviewed;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
            _tmpIsAgeReviewed = _tmp_11 != 0;
            final String _tmpLiveToVod;
            if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
              _tmpLiveToVod = null;
            } else {
              _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
            }
            _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode,_tmpSeriesPid,_tmpGenres,_tmpIsSoEnabled,_tmpCountries,_tmpYear,_tmpActorPids,_tmpDirectorPids,_tmpIsAgeReviewed,_tmpLiveToVod);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here, after the single run, which is why each call builds and binds a fresh
          // statement.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspending read of programs that match any of the given types and touch the time window. The
   * statement has to be assembled at runtime because the IN list needs one placeholder per type.
   * The results come back ordered by start time, then by channel.
   */
  @Override
  public Object getProgramsByType(final List<? extends ProgramType> types, final long startTime,
      final long endTime, final Continuation<? super List<LiveScheduleEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built in pieces. The IN placeholders come first, followed by four more
    // placeholders for the window, so the binding below uses the same order.
    _stringBuilder.append("SELECT * FROM program WHERE epg_program_type IN (");
    final int _inputSize = types.size();
    // Appends one comma-separated ? for each type. With an empty list it writes nothing, leaving
    // IN () in the statement.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" BETWEEN start_time AND end_time) OR (");
    _stringBuilder.append("?");
    _stringBuilder.append(" BETWEEN start_time AND end_time) OR (start_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND end_time < ");
    _stringBuilder.append("?");
    // Adds the same overlap test as getProgramsBetween, and ties on start time are broken by
    // channel_id.
    _stringBuilder.append(")) ORDER BY start_time ASC, channel_id ASC");
    final String _sql = _stringBuilder.toString();
    // There are four window arguments after the type placeholders. With two types, that makes 6
    // arguments: positions 1 and 2 are the types, 3 and 5 are startTime, and 4 and 6 are endTime.
    final int _argCount = _inputSize + 4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each type is bound as the integer from toProgramTypeValue, in list order, starting at
    // position 1.
    for (ProgramType _item : types) {
      final int _tmp = __converters.toProgramTypeValue(_item);
      _statement.bindLong(_argIndex, _tmp);
      _argIndex++;
    }
    // Positions are recomputed from the type count rather than taken from the loop counter. The
    // four window binds land right after the last type, whatever the list size.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 1 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    _statement.bindLong(_argIndex, endTime);
    // Cancellation and the executor hand-off work as in getUpcomingPrograms. The statement is
    // released after its one run.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LiveScheduleEntity>>() {
      @Override
      public List<LiveScheduleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
          final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfAgeRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
          final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
          final int _cursorIndexOfIsEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
          final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
          final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
          final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
          final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
          final int _cursorIndexOfIsCpvrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
          final int _cursorIndexOfForbiddenTech = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
          final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
          final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
          final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfSeriesPid = CursorUtil.getColumnIndexOrThrow(_cursor, "series_pid");
          final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
          final int _cursorIndexOfIsSoEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_so_enabled");
          final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfActorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "actorPids");
          final int _cursorIndexOfDirectorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "directorPids");
          final int _cursorIndexOfIsAgeReviewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_age_reviewed");
          final int _cursorIndexOfLiveToVod = CursorUtil.getColumnIndexOrThrow(_cursor, "live_to_vod");
          // The rows are mapped in the same way as in the other full-entity list readers. An empty
          // cursor yields an empty list.
          final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveScheduleEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpEpgVersion;
            _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
            final long _tmpEpgProgramId;
            _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpDetailDescription;
            _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpAgeRatingId;
            _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpVideoFrameImageUrl;
            _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
            final String _tmpBannerImageUrl;
            _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
            final boolean _tmpIsEpgNetworkDvr;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
            _tmpIsEpgNetworkDvr = _tmp_1 != 0;
            final long _tmpEpgSeriesId;
            _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
            final int _tmpEpgSeasonNumber;
            _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
            final List<ProgramType> _tmpProgramTypes;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProgramTypes);
            _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_2);
            final List<GenreType> _tmpProgramGenres;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgramGenres);
            _tmpProgramGenres = __converters.parseGenreList(_tmp_3);
            final boolean _tmpIsCpvrDisabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
            _tmpIsCpvrDisabled = _tmp_4 != 0;
            final ForbiddenTechnologyType _tmpForbiddenTech;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfForbiddenTech);
            _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_5);
            final String _tmpDescriptors;
            _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
            final String _tmpBlackoutTargets;
            if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
              _tmpBlackoutTargets = null;
            } else {
              _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
            }
            final String _tmpBlackoutArea;
            if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
              _tmpBlackoutArea = null;
            } else {
              _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
            }
            final com.melvero.mca.gvpclient.model.LiveChannelMode _tmpMode;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfMode);
            _tmpMode = __converters.liveChannelModeFromInt(_tmp_6);
            final String _tmpSeriesPid;
            _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
            final List<String> _tmpGenres;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfGenres);
            _tmpGenres = __converters.parseStringList(_tmp_7);
            final boolean _tmpIsSoEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
            _tmpIsSoEnabled = _tmp_8 != 0;
            final List<String> _tmpCountries;
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfCountries);
            _tmpCountries = __converters.parseStringList(_tmp_9);
            final long _tmpYear;
            _tmpYear = _cursor.getLong(_cursorIndexOfYear);
            final List<String> _tmpActorPids;
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfActorPids);
            _tmpActorPids = __converters.parseStringList(_tmp_10);
            final List<String> _tmpDirectorPids;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfDirectorPids);
            _tmpDirectorPids = __converters.parseStringList(_tmp_11);
            final boolean _tmpIsAgeReviewed;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
            _tmpIsAgeReviewed = _tmp_12 != 0;
            final String _tmpLiveToVod;
            if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
              _tmpLiveToVod = null;
            } else {
              _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
            }
            _item_1 = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode,_tmpSeriesPid,_tmpGenres,_tmpIsSoEnabled,_tmpCountries,_tmpYear,_tmpActorPids,_tmpDirectorPids,_tmpIsAgeReviewed,_tmpLiveToVod);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspending read of every program on any channel that overlaps the window from startTime to
   * endTime. Rows come back ordered by start time, then by channel.
   */
  @Override
  public Object getProgramsBetween(final long startTime, final long endTime,
      final Continuation<? super List<LiveScheduleEntity>> $completion) {
    // A row matches if startTime falls inside it, if endTime falls inside it (BETWEEN includes
    // both ends), or if it starts at or after startTime and ends before endTime. For a window
    // 100..200: 50..120 matches the first test, 180..300 the second, 120..150 the third, and
    // 50..300 the first. A row 200..300 also matches, because 200 BETWEEN 200 AND 300 is true.
    final String _sql = "SELECT * FROM program WHERE (? BETWEEN start_time AND end_time) OR (? BETWEEN start_time AND end_time) OR (start_time >= ? AND end_time < ?) ORDER BY start_time ASC, channel_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Positions 1 and 3 carry startTime, and positions 2 and 4 carry endTime, matching the order
    // in which the placeholders appear in the SQL.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LiveScheduleEntity>>() {
      @Override
      public List<LiveScheduleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
          final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfAgeRatingId = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
          final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
          final int _cursorIndexOfIsEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
          final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
          final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
          final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
          final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
          final int _cursorIndexOfIsCpvrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
          final int _cursorIndexOfForbiddenTech = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
          final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
          final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
          final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfSeriesPid = CursorUtil.getColumnIndexOrThrow(_cursor, "series_pid");
          final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
          final int _cursorIndexOfIsSoEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_so_enabled");
          final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfActorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "actorPids");
          final int _cursorIndexOfDirectorPids = CursorUtil.getColumnIndexOrThrow(_cursor, "directorPids");
          final int _cursorIndexOfIsAgeReviewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_age_reviewed");
          final int _cursorIndexOfLiveToVod = CursorUtil.getColumnIndexOrThrow(_cursor, "live_to_vod");
          // The list is pre-sized to the row count and filled row by row. Zero matches produce an
          // empty list.
          final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveScheduleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpEpgVersion;
            _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
            final long _tmpEpgProgramId;
            _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpDetailDescription;
            _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpAgeRatingId;
            _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpVideoFrameImageUrl;
            _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
            final String _tmpBannerImageUrl;
            _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
            final boolean _tmpIsEpgNetworkDvr;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
            _tmpIsEpgNetworkDvr = _tmp != 0;
            final long _tmpEpgSeriesId;
            _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
            final int _tmpEpgSeasonNumber;
            _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
            final List<ProgramType> _tmpProgramTypes;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
            _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
            final List<GenreType> _tmpProgramGenres;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
            _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
            final boolean _tmpIsCpvrDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
            _tmpIsCpvrDisabled = _tmp_3 != 0;
            final ForbiddenTechnologyType _tmpForbiddenTech;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
            _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
            final String _tmpDescriptors;
            _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
            final String _tmpBlackoutTargets;
            if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
              _tmpBlackoutTargets = null;
            } else {
              _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
            }
            final String _tmpBlackoutArea;
            if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
              _tmpBlackoutArea = null;
            } else {
              _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
            }
            final com.melvero.mca.gvpclient.model.LiveChannelMode _tmpMode;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
            _tmpMode = __converters.liveChannelModeFromInt(_tmp_5);
            final String _tmpSeriesPid;
            _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
            final List<String> _tmpGenres;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfGenres);
            _tmpGenres = __converters.parseStringList(_tmp_6);
            final boolean _tmpIsSoEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
            _tmpIsSoEnabled = _tmp_7 != 0;
            final List<String> _tmpCountries;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfCountries);
            _tmpCountries = __converters.parseStringList(_tmp_8);
            final long _tmpYear;
            _tmpYear = _cursor.getLong(_cursorIndexOfYear);
            final List<String> _tmpActorPids;
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfActorPids);
            _tmpActorPids = __converters.parseStringList(_tmp_9);
            final List<String> _tmpDirectorPids;
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfDirectorPids);
            _tmpDirectorPids = __converters.parseStringList(_tmp_10);
            final boolean _tmpIsAgeReviewed;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
            _tmpIsAgeReviewed = _tmp_11 != 0;
            final String _tmpLiveToVod;
            if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
              _tmpLiveToVod = null;
            } else {
              _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
            }
            _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode,_tmpSeriesPid,_tmpGenres,_tmpIsSoEnabled,_tmpCountries,_tmpYear,_tmpActorPids,_tmpDirectorPids,_tmpIsAgeReviewed,_tmpLiveToVod);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking read of the lightweight projection for a set of channels over a time window, ordered
   * by start time. It runs on the calling thread and throws inside a suspending transaction.
   */
  @Override
  public List<LiveScheduleLiteEntity> getProgramsForChannels(final List<Long> channelIds,
      final long startTime, final long endTime) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only these 21 columns are fetched. Their order fixes the numeric cursor indices used below,
    // so inserting or reordering a name here shifts every later index. epg_version is fetched at
    // position 1 but is not read into the lite entity.
    _stringBuilder.append("SELECT _id, epg_version, channel_id, name, start_time, end_time, age_rating, videoframe_image_url, epg_network_dvr, epg_series_id, epg_season_number, epg_program_type, epg_program_genre, cpvr_disable, forbidden_technology, blackout_target, blackout_area, series_pid, is_so_enabled, is_age_reviewed, live_to_vod FROM program WHERE channel_id IN (");
    final int _inputSize = channelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("   AND start_time <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("   AND end_time >= ");
    _stringBuilder.append("?");
    // There is no channel tiebreak: programs on different channels that start together come back
    // in whatever order SQLite yields.
    _stringBuilder.append(" ORDER BY start_time ASC");
    final String _sql = _stringBuilder.toString();
    // The channel ids plus two window bounds. With three channels, positions 1 to 3 hold the ids,
    // 4 holds endTime and 5 holds startTime.
    final int _argCount = _inputSize + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : channelIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    // endTime fills the first window placeholder (start_time <= ?) and startTime the second
    // (end_time >= ?). Together they form an overlap test inclusive at both ends: for window
    // 100..200, a row 200..300 and a row 50..100 both match.
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, startTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indices are fixed positions in the explicit SELECT list, not looked up by name. Index
      // 1 is skipped because epg_version is not used.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfChannelId = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfStartTime = 4;
      final int _cursorIndexOfEndTime = 5;
      final int _cursorIndexOfAgeRatingId = 6;
      final int _cursorIndexOfVideoFrameImageUrl = 7;
      final int _cursorIndexOfIsEpgNetworkDvr = 8;
      final int _cursorIndexOfEpgSeriesId = 9;
      final int _cursorIndexOfEpgSeasonNumber = 10;
      final int _cursorIndexOfProgramTypes = 11;
      final int _cursorIndexOfProgramGenres = 12;
      final int _cursorIndexOfIsCpvrDisabled = 13;
      final int _cursorIndexOfForbiddenTech = 14;
      final int _cursorIndexOfBlackoutTargets = 15;
      final int _cursorIndexOfBlackoutArea = 16;
      final int _cursorIndexOfSeriesPid = 17;
      final int _cursorIndexOfIsSoEnabled = 18;
      final int _cursorIndexOfIsAgeReviewed = 19;
      final int _cursorIndexOfLiveToVod = 20;
      final List<LiveScheduleLiteEntity> _result = new ArrayList<LiveScheduleLiteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveScheduleLiteEntity _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRatingId;
        _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
        final boolean _tmpIsCpvrDisabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
        _tmpIsCpvrDisabled = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTech;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
        _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
        final String _tmpBlackoutTargets;
        if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
          _tmpBlackoutTargets = null;
        } else {
          _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        }
        final String _tmpBlackoutArea;
        if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
          _tmpBlackoutArea = null;
        } else {
          _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        }
        final String _tmpSeriesPid;
        _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
        final boolean _tmpIsSoEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
        _tmpIsSoEnabled = _tmp_5 != 0;
        final boolean _tmpIsAgeReviewed;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
        _tmpIsAgeReviewed = _tmp_6 != 0;
        final String _tmpLiveToVod;
        if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
          _tmpLiveToVod = null;
        } else {
          _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
        }
        // The lite entity takes only these 20 values, in constructor order. The descriptions,
        // image URLs other than the video frame, mode, descriptors and the list columns are left
        // out.
        _item_1 = new LiveScheduleLiteEntity(_tmpId,_tmpChannelId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpVideoFrameImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpSeriesPid,_tmpIsSoEnabled,_tmpIsAgeReviewed,_tmpLiveToVod);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspending read of the highest stored epg_version. It resolves to null when the table is
   * empty.
   */
  @Override
  public Object getLatestEpgVersion(final Continuation<? super Long> $completion) {
    // An aggregate without GROUP BY returns exactly one row, even on an empty table, and its value
    // is NULL when there are no rows.
    final String _sql = "SELECT MAX(epg_version) FROM program";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // A NULL maximum, meaning an empty table, becomes a null Long instead of 0 from
            // getLong.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            // This branch would run only if the cursor had no row, which the single-row aggregate
            // does not produce in normal operation.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns a flow of the largest end_time in the table, not of epg_version, despite the method
   * name. It emits null while the table is empty.
   */
  @Override
  public Flow<Long> observeEpgVersion() {
    // This is the same single-row aggregate pattern as getLatestEpgVersion, applied to end_time.
    final String _sql = "SELECT MAX(end_time) FROM program";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the callable whenever Room reports a change to the program table, so each
    // insert or delete above triggers a fresh value. The false argument means the reads do not
    // open a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"program"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission. The statement must stay bound for later runs,
          // so it is not released here.
          _cursor.close();
        }
      }

      // The query is reused on every emission and released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of the lightweight projection for the given channels, keeping every program that
   * ends after minEndTime, ordered by start time. It runs on the calling thread and throws inside
   * a suspending transaction.
   */
  @Override
  public List<LiveScheduleLiteEntity> getProgramsAt(final List<Long> channelIds,
      final long minEndTime) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT _id, epg_version, channel_id, name, start_time, end_time, age_rating, videoframe_image_url, epg_network_dvr, epg_series_id, epg_season_number, epg_program_type, epg_program_genre, cpvr_disable, forbidden_technology, blackout_target, blackout_area, series_pid, is_so_enabled, is_age_reviewed, live_to_vod FROM program WHERE channel_id IN (");
    final int _inputSize = channelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The strict comparison excludes a program ending exactly at minEndTime. For minEndTime 150, a
    // row ending at 150 is dropped and a row ending at 151 is kept.
    _stringBuilder.append(") AND end_time > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY start_time ASC");
    final String _sql = _stringBuilder.toString();
    // One argument per channel id plus the single time bound. With four channels, that makes 5
    // arguments, with minEndTime at position 5.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : channelIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    // The time bound follows the last channel id, at position 1 + channel count.
    _statement.bindLong(_argIndex, minEndTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfChannelId = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfStartTime = 4;
      final int _cursorIndexOfEndTime = 5;
      final int _cursorIndexOfAgeRatingId = 6;
      final int _cursorIndexOfVideoFrameImageUrl = 7;
      final int _cursorIndexOfIsEpgNetworkDvr = 8;
      final int _cursorIndexOfEpgSeriesId = 9;
      final int _cursorIndexOfEpgSeasonNumber = 10;
      final int _cursorIndexOfProgramTypes = 11;
      final int _cursorIndexOfProgramGenres = 12;
      final int _cursorIndexOfIsCpvrDisabled = 13;
      final int _cursorIndexOfForbiddenTech = 14;
      final int _cursorIndexOfBlackoutTargets = 15;
      final int _cursorIndexOfBlackoutArea = 16;
      final int _cursorIndexOfSeriesPid = 17;
      final int _cursorIndexOfIsSoEnabled = 18;
      final int _cursorIndexOfIsAgeReviewed = 19;
      final int _cursorIndexOfLiveToVod = 20;
      final List<LiveScheduleLiteEntity> _result = new ArrayList<LiveScheduleLiteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveScheduleLiteEntity _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRatingId;
        _tmpAgeRatingId = _cursor.getLong(_cursorIndexOfAgeRatingId);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        _tmpProgramTypes = __converters.parseProgramTypeList(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.parseGenreList(_tmp_2);
        final boolean _tmpIsCpvrDisabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCpvrDisabled);
        _tmpIsCpvrDisabled = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTech;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTech);
        _tmpForbiddenTech = __converters.forbiddenTechnologyFromInt(_tmp_4);
        final String _tmpBlackoutTargets;
        if (_cursor.isNull(_cursorIndexOfBlackoutTargets)) {
          _tmpBlackoutTargets = null;
        } else {
          _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        }
        final String _tmpBlackoutArea;
        if (_cursor.isNull(_cursorIndexOfBlackoutArea)) {
          _tmpBlackoutArea = null;
        } else {
          _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        }
        final String _tmpSeriesPid;
        _tmpSeriesPid = _cursor.getString(_cursorIndexOfSeriesPid);
        final boolean _tmpIsSoEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSoEnabled);
        _tmpIsSoEnabled = _tmp_5 != 0;
        final boolean _tmpIsAgeReviewed;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsAgeReviewed);
        _tmpIsAgeReviewed = _tmp_6 != 0;
        final String _tmpLiveToVod;
        if (_cursor.isNull(_cursorIndexOfLiveToVod)) {
          _tmpLiveToVod = null;
        } else {
          _tmpLiveToVod = _cursor.getString(_cursorIndexOfLiveToVod);
        }
        _item_1 = new LiveScheduleLiteEntity(_tmpId,_tmpChannelId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpAgeRatingId,_tmpVideoFrameImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpIsCpvrDisabled,_tmpForbiddenTech,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpSeriesPid,_tmpIsSoEnabled,_tmpIsAgeReviewed,_tmpLiveToVod);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no converters supplied from outside: it creates its own
   * TypeConverter in the field initialiser.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
