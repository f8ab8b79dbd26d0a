/*
 * Bundles many unrelated callback interfaces into one class whose only state is the int b, fixed
 * at construction and never changed afterwards. Five methods read b to choose which static helper
 * to call: the extractor list, the chunk extractor, the frame predicate, the version string and
 * the Bundle restore. Each of those choices tests a few listed codes and sends every other value
 * to a default branch, so an unlisted code still gives a result. The remaining methods ignore b
 * and forward straight to a fixed helper.
 */
package com.google.android.exoplayer2.extractor.mkv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.SurfaceView;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.b_2;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.List;
import java.util.Map;

public final class a_2 implements ExtractorsFactory, Id3Decoder.FramePredicate, Bundleable.Creator, ChunkExtractor.Factory, CacheKeyFactory, DebugViewProvider, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer {
    /**
     * Selector code for this instance. The meaningful values differ per method: 0 to 10 for
     * extractors, 2 for the frame predicate, 13, 14, 17, 18 and 21 for Bundle restore, 15 for
     * chunk extractors, and 25 to 27 for version strings.
     */
    public final int b;

    public a_2(int i) {
        this.b = i;
    }

    /**
     * This method, like buildCacheKey, countLength, getDebugPreviewSurfaceView and the Object
     * apply, does not read b, so it acts the same for every instance.
     */
    @Override
    public final CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.b(cornerSize);
    }

    @Override
    public final String buildCacheKey(DataSpec dataSpec) {
        return com.google.android.exoplayer2.upstream.cache.a_2.a(dataSpec);
    }

    @Override
    public final int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }

    @Override
    public final Extractor[] createExtractors() {
        // Codes 0, 1 and 3 to 10 each pick one container format. Code 2, code 11 and any other
        // value fall through to the WavExtractor default. For example, b = 4 returns
        // Mp4Extractor.b(), while b = 2 or b = 15 returns WavExtractor.a().
        int i = this.b;
        if (i == 0) {
            return MatroskaExtractor.a();
        }
        if (i == 1) {
            return Mp3Extractor.a();
        }
        if (i == 3) {
            return FragmentedMp4Extractor.a();
        }
        if (i == 4) {
            return Mp4Extractor.b();
        }
        if (i == 5) {
            return OggExtractor.a();
        }
        if (i == 6) {
            return Ac3Extractor.a();
        }
        // The codes from 7 upward are handled by a switch, and its default branch also catches
        // everything the if chain above did not match.
        switch (i) {
            case 7:
                return Ac4Extractor.a();
            case 8:
                return AdtsExtractor.a();
            case 9:
                return PsExtractor.a();
            case 10:
                return TsExtractor.a();
            default:
                return WavExtractor.a();
        }
    }

    @Override
    public final ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        // Only b = 15 selects the bundled chunk extractor. Every other code selects the
        // MediaParser one, and all six arguments are passed through unchanged.
        return this.b != 15 ? MediaParserChunkExtractor.a(i, format, z, list, trackOutput, playerId) : BundledChunkExtractor.a(i, format, z, list, trackOutput, playerId);
    }

    @Override
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Only b = 2 uses Mp3Extractor.b for the five-int frame check. Every other code uses
        // Id3Decoder.a.
        return this.b != 2 ? Id3Decoder.a(i, i2, i3, i4, i5) : Mp3Extractor.b(i, i2, i3, i4, i5);
    }

    @Override
    public final String extract(Object obj) {
        int i = this.b;
        Context context = (Context) obj;
        // The obj argument must be a Context, or the cast fails before any branch runs. The nested
        // ternary maps 25 to FirebaseCommonRegistrar.b, 26 to c and 27 to d, and any other code to
        // a.
        return i != 25 ? i != 26 ? i != 27 ? FirebaseCommonRegistrar.a(context) : FirebaseCommonRegistrar.d(context) : FirebaseCommonRegistrar.c(context) : FirebaseCommonRegistrar.b(context);
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        int i = this.b;
        // The nesting resolves to: 13 gives AdPlaybackState, 14 gives AdPlaybackState.AdGroup, 17
        // gives Cue, 18 gives CueGroup, 21 gives ColorInfo, and any other code gives VideoSize.
        return i != 13 ? i != 14 ? i != 17 ? i != 18 ? i != 21 ? VideoSize.a(bundle) : ColorInfo.a(bundle) : CueGroup.a(bundle) : Cue.a(bundle) : AdPlaybackState.AdGroup.a(bundle) : AdPlaybackState.a(bundle);
    }

    @Override
    public final SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return com.google.android.exoplayer2.util.a_2.a(i, i2);
    }

    @Override
    public final Object apply(Object obj) {
        return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        return b_2.a(this, uri, map);
    }
}
