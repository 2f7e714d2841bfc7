package cn.uc.gamesdk.lib.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.uc.gamesdk.lib.sdk.event.SDKEventSystem;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.event.EventPipeline;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens' wiring: bind hands a VMProp property's value and each later change to the target's
 * VMBindTo method until unbind; a global event reaches a live view model's Subscribe method only.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelBindingTest {
    public static class TitleVM extends BaseViewModel {
        @VMProp(name = "title")
        public Property<String> mTitle = new Property<String>("a");
        final List<Object> mEvents = new ArrayList<Object>();

        @Subscribe(eventID = 777001)
        void onEvent(Object data) {
            mEvents.add(data);
        }
    }

    public static class TitleTarget {
        final List<String> mSeen = new ArrayList<String>();

        @VMBindTo("title")
        void onTitle(String title) {
            mSeen.add(title);
        }
    }

    @Test
    public void bindFollowsPropertyAndEventsReachLiveSubscribers() {
        EventPipeline.setEventSystem(new SDKEventSystem());
        TitleVM vm = new TitleVM();
        TitleTarget target = new TitleTarget();

        vm.bind(target);
        vm.mTitle.set("b");
        vm.unbind(target);
        vm.mTitle.set("c");
        assertEquals(Arrays.asList("a", "b"), target.mSeen);

        GlobalEventPublisher.instance().publish(777001, "x");
        vm.destroy();
        GlobalEventPublisher.instance().publish(777001, "y");
        assertEquals(Arrays.<Object>asList("x"), vm.mEvents);
    }

    @Test
    public void viewBoundTwiceStopsFollowingOnUnbind() {
        ViewProperty.Text text = new ViewProperty.Text();
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        text.bind(view);
        text.bind(view);
        text.unbind(view);
        text.set("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", view.getText().toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void stopLoadingBeforeFirstBindLeavesBindingWorking() {
        EventPipeline.setEventSystem(new SDKEventSystem());
        TitleVM vm = new TitleVM();
        TitleTarget target = new TitleTarget();

        vm.stopLoading("title");
        vm.bind(target);
        assertEquals(Arrays.asList("a"), target.mSeen);
    }

    static class PageSource extends AsyncPropertySource<String, AsyncPropertySource.LoadingParam> {
        @Override
        protected void runTask() {
        }

        @Override
        protected String load() {
            return null;
        }

        void deliver(String page) {
            notifyLoaded(page);
        }
    }

    public static class PageVM extends BaseViewModel {
        final PageSource mSource = new PageSource();
        final Property<String> mPage = new Property<String>(mSource);
    }

    @Test
    public void loadStartedWhenAPageArrivesGetsItsPage() {
        final PageVM vm = new PageVM();
        vm.load(vm.mPage, null);
        vm.mSource.addListener(new AsyncPropertySource.SimpleListener() {
            @Override
            public void onLoaded(Object data) {
                vm.load(vm.mPage, null);
            }
        });

        vm.mSource.deliver("1");
        vm.mSource.deliver("2");
        assertEquals("2", vm.mPage.get());
    }
}
