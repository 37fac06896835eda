package mn.slide.khaanbank;

import android.app.job.JobParameters;
import android.app.job.JobService;

import b.d.b.j;

/**
 * Both callbacks return false. Per the JobService contract, a job is treated as finished at once
 * and is not rescheduled when stopped.
 */
public final class MyJobService extends JobService {
    public static final MyJobService.Companion Companion = new MyJobService.Companion((b.d.b.g) null);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        j.b(jobParameters, "jobParameters");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        j.b(jobParameters, "jobParameters");
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(b.d.b.g marker) {
            this();
        }
    }
}
