// Stand-in for kotlin-android-extensions (kotlinx.android.synthetic): the view accessors it generates
// for layout activity_group_robot, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_group_robot

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnovex.sns.im.R

val Activity.rv_robots: RecyclerView
    get() = findViewById(R.id.rv_robots)

val Activity.empty_view: TextView
    get() = findViewById(R.id.empty_view)
