/*
 * Defines a job service whose callbacks do no work. onStartJob returns false, which tells the
 * system the job is already finished. onStopJob returns false, which asks the system not to
 * reschedule the job if it is stopped.
 */
package mn.slide.khaanbank;

import android.app.job.JobParameters;
import android.app.job.JobService;

import kotlin.jvm.internal.Intrinsics;

public final class MyJobService extends JobService {
    public static final MyJobService.Companion Companion = new MyJobService.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Intrinsics.checkParameterIsNotNull(jobParameters, "jobParameters");
        // Returning false means no background work continues, so jobFinished never needs to be
        // called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Intrinsics.checkParameterIsNotNull(jobParameters, "jobParameters");
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
