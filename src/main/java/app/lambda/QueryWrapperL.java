/*
 * No-argument function capturing a ScheduleRepo, a ScheduleHolder.Config and a ScheduleHolder.
 * Invoke passes all three, in that order, to ScheduleHolder.Config.computeFromRepo and returns its
 * result.
 */
package app.lambda;

import repository.ScheduleRepo;

import kotlin.jvm.functions.Function0;

class QueryWrapperL implements Function0 {
    private final ScheduleRepo repo;
    private final ScheduleHolder.Config source;
    private final ScheduleHolder parent;

    public QueryWrapperL(ScheduleRepo repo, ScheduleHolder.Config source, ScheduleHolder parent) {
        this.repo = repo;
        this.source = source;
        this.parent = parent;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeFromRepo(repo, source, parent);
    }
}
