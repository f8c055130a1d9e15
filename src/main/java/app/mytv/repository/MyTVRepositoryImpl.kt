/*
 * Serves My TV sections to callers in two ways. The first is a flow that fetches all carousel
 * sections from the network once, caches them locally, then filters and orders them by a
 * configured type order. The second fetches one page of a single section type. Both paths check
 * the enabled flag first and run on the IO dispatcher. Either results are turned into Result at
 * the SectionRepository boundary. The flow emits one sorted list on success, or a single error or
 * no-content status instead.
 */
package app.mytv.repository

import app.data.MyTVSectionStore
import app.datasource.MyTvDataSource
import app.error.GVPClientException
import app.result.Result
import app.result.toEither
import app.result.toResult
import kotlinx.coroutines.flow.map
import arrow.core.Either
import arrow.core.left
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.SectionType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext

internal class MyTVRepositoryImpl(
    private val localDatasource: MyTVSectionStore,
    private val networkDataSource: MyTvDataSource,
    private val isMyTVEnabled: Boolean,
    private val myTVContentsOrder: List<Int>,
    private val myTVGridContents: Int,
    private val myTVCarouselContents: Int,
    private val ioDispatcher: CoroutineDispatcher
) : SectionRepository {

    fun getMyTVSectionsFlow(): kotlinx.coroutines.flow.Flow<Either<SectionLoadStatus, List<MyTVSection>>> =
        flow {
            // When disabled, the flow emits NOT_AVAILABLE alone and never touches either data
            // source.
            if (!isMyTVEnabled) {
                emit(Either.left(SectionLoadStatus.NOT_AVAILABLE))
                return@flow
            }

            loadMyTVSections(this)
        }.flowOn(ioDispatcher)

    suspend fun getMyTVSection(
        sectionType: SectionType,
        page: Int
    ): Either<GVPClientException, MyTVSection> = withContext(ioDispatcher) {
        if (!isMyTVEnabled) {
            return@withContext Either.left(GVPClientException("Not available"))
        }

        // The page number becomes an item offset; for example, page 2 with a grid size of 20 gives
        // offset 40.
        return@withContext loadSectionByType(sectionType, toOffset(page))
    }

    suspend fun getMyTVContentSections(): Either<GVPClientException, List<MyTVSection>> =
        withContext(ioDispatcher) {
            // Asks for myTVCarouselContents items per section. Only a successful result is written
            // to the local store, and the Either is returned unchanged.
            return@withContext networkDataSource.getMyTvSections(myTVCarouselContents).toEither()
                .also { result -> result.map { localDatasource.setSections(it) } }
        }


    /**
     * Drops sections that have no contents or an UNDEFINED type, then orders the rest by their
     * position in myTVContentsOrder. A type missing from that list gets a null key, which
     * compareBy places first, and the sort keeps ties in input order.
     */
    fun sortAndFilterSections(sections: List<MyTVSection>): List<MyTVSection> {
        return sections
            .filter { it.contents.isNotEmpty() && it.type != SectionType.UNDEFINED }
            .sortedWith(compareBy { contentOrderMap[it.type.value] })
    }

    override fun getSections(): Flow<Result<SectionLoadStatus, List<MyTVSection>>> =
        getMyTVSectionsFlow().map { it.toResult() }

    override suspend fun fetchPage(type: SectionType, page: Int): Result<GVPClientException, MyTVSection> =
        getMyTVSection(type, page).toResult()

    /**
     * Clears only the local store; no network state is involved.
     */
    override fun reset() {
        localDatasource.reset()
    }

    fun loadMyTVSectionsFlow(): Flow<Either<GVPClientException, List<MyTVSection>>> = flow {
        emit(getMyTVContentSections())
    }

    fun toOffset(page: Int): Int {
        return page * myTVGridContents
    }
    // Maps a section type value to its position in the configured order.
    private fun buildContentOrderMap(): Map<Int, Int> = myTVContentsOrder.withIndex().associate { (index, type) -> type to index }
    /**
     * Built on first use. For example, the order [5, 2] maps 5 to 0 and 2 to 1, and a value listed
     * twice keeps its later index.
     */
    private val contentOrderMap: Map<Int, Int> by lazy { buildContentOrderMap() }

    private suspend fun loadMyTVPaginatedItems(
        type: SectionType,
        offset: Int
    ): Either<GVPClientException, MyTVSection> {
        // Requests one page of myTVGridContents items starting at the given offset.
        val result = networkDataSource.getMyTvSection(type.categoryName ?: "", offset, myTVGridContents).toEither()

        return when (result) {
            is Either.Right -> {
                val section = result.b
                try {
                    // A full page signals that more may follow. With a grid size of 20, receiving
                    // 20 items sets hasMoreContents to true and 19 sets it to false. Anything
                    // thrown here is wrapped in a GVPClientException.
                    section.apply { hasMoreContents = contents.size >= myTVGridContents }
                    Either.right(section)
                } catch (e: Throwable) {
                    Either.left(GVPClientException("Load Data error", throwableCause = e))
                }
            }

            is Either.Left -> result
        }
    }

    /**
     * Only the eight listed types are paged; any other type returns an error without a network
     * call.
     */
    private suspend fun loadSectionByType(
        type: SectionType,
        offset: Int
    ): Either<GVPClientException, MyTVSection> = when (type) {
        SectionType.FAVORITE,
        SectionType.WATCHING,
        SectionType.COMPLETED,
        SectionType.RENTALS,
        SectionType.SHARED_WITH_ME,
        SectionType.MY_SHARES,
        SectionType.AVAILABLE_RECORDINGS,
        SectionType.SCHEDULED_RECORDINGS -> loadMyTVPaginatedItems(type, offset)

        else -> GVPClientException("Error loading My TV section").left()
    }

    private suspend fun loadMyTVSections(
        collector: FlowCollector<Either<SectionLoadStatus, List<MyTVSection>>>
    ) {
        val allSections = mutableListOf<MyTVSection>()
        // These two flags are read in onCompletion to pick the final status. Success with visible
        // sections emits no status, a failure gives ERROR, and a success that filters down to
        // nothing gives NOT_CONTENT.
        var hasFailed = false
        var collectedNoContent = true


        loadMyTVSectionsFlow()
            .onCompletion {
                // Reports a final status when no section could be shown.
                val loadStatusError = if (hasFailed) SectionLoadStatus.ERROR else if (collectedNoContent) SectionLoadStatus.NOT_CONTENT else null
                loadStatusError?.run { collector.emit(Either.left(this)) }
            }
            .collect { result ->
                when (result) {
                    is Either.Right -> {
                        val sections = result.b
                        sections.log()
                        hasFailed = false
                        // Sections accumulate, so each emission carries everything received so
                        // far, re-filtered and re-sorted.
                        allSections.addAll(sections)

                        val completedSections = sortAndFilterSections(allSections)
                        if (completedSections.isNotEmpty()) {
                            collectedNoContent = false
                            collector.emit(Either.right(completedSections))
                        }
                    }

                    is Either.Left -> {
                        // A failure counts as an error only when no sections arrived before it.
                        if (allSections.isEmpty()) hasFailed = true
                    }
                }
            }
    }
}
