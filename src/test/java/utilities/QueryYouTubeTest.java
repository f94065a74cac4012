package utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvinia.videobox.AppRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryYouTubeTest {

	@Test
	public void resolvesAKnownIdToItsMediaLinkAndAnUnknownOneToNull() throws Exception {
		String base = AppRunner.startServer();
		Map<String, String> links = new HashMap<String, String>();
		for (String id : new String[] { "Vb7Bread004", "NoSuchVideo" })
			new QueryYouTube(id, RuntimeEnvironment.getApplication(), (url, videoId) -> links.put(videoId, url))
					.execute(id);
		AppRunner.waitFor(() -> links.size() == 2, 10000);
		assertEquals(base + "/videoplayback?id=Vb7Bread004", links.get("Vb7Bread004").split("&signature=")[0]);
		assertNull(links.get("NoSuchVideo"));
	}
}
