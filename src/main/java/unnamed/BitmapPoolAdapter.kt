/*
 * Serves several unrelated adapter roles from one class: it builds request records from a
 * RequestSource, folds result entries into a success or failure outcome, reads JSON numbers, turns
 * tree nodes or class descriptors into iterables, hands out bitmaps, registers class-to-adapter
 * pairs, and applies a roll-back-to-embedded directive. Three methods (getReturnType,
 * unwrapResult, toIterable) branch on the kind fixed at construction, and the rest ignore it. The
 * companion keeps eight shared instances with kinds 1 to 8, plus a mutable nullable instance slot.
 * Of the two roll-back methods, checkEmbeddedRollBack runs first and calls applyEmbeddedRollBack
 * only for a roll-back directive, which in turn reads the manifest, asks the selection policy,
 * loads and stores.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.google.gson.JsonParseException
import com.google.gson.ToNumberStrategy
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException

import expo.modules.updates.db.UpdatesDatabase

import java.io.File
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * kind is set once and never changes. Kinds 1 and 4 to 8 reach the same branches everywhere, so
 * they behave alike. Kind 2 differs from them only in toIterable, and kind 3 differs only in
 * getReturnType and unwrapResult.
 */
open class BitmapPoolAdapter(@JvmField val kind: Int) : ReturnTypeProvider, StateFactory,
    ResultUnwrapper, ToNumberStrategy, IterableConverter, BitmapPool, BitmapReleaseListener,
    ListClearer, ModelLoaderFactory, CandidateFilter, NativeLibraryLoader, ResourceTransformation,
    DescriptorRelations {

    companion object {
        /**
         * The eight shared instances differ only in kind. The class holds no other per-instance
         * state, so a new BitmapPoolAdapter built with the same kind behaves the same as the
         * matching constant.
         */
        @JvmField
        val TYPE_DEFAULT: BitmapPoolAdapter = BitmapPoolAdapter(1)
        @JvmField
        val TYPE_ITERABLE: BitmapPoolAdapter = BitmapPoolAdapter(2)
        @JvmField
        val TYPE_IDENTITY: BitmapPoolAdapter = BitmapPoolAdapter(3)
        @JvmField
        val TYPE_BITMAP: BitmapPoolAdapter = BitmapPoolAdapter(4)
        @JvmField
        val TYPE_LIST: BitmapPoolAdapter = BitmapPoolAdapter(5)
        @JvmField
        val TYPE_NUMBER: BitmapPoolAdapter = BitmapPoolAdapter(6)
        @JvmField
        val TYPE_FLOW: BitmapPoolAdapter = BitmapPoolAdapter(7)
        @JvmField
        val TYPE_SET: BitmapPoolAdapter = BitmapPoolAdapter(8)

        @JvmStatic
        fun buildRequest(source: RequestSource): RequestInfo {
            val rawUrl = source.uri.toString()
            return RequestInfo(rawUrl, source.h, source.i, source.g, null, null)
        }

        @JvmStatic
        fun buildUriResource(source: RequestSource, uri: Uri): UriResource {
            val uriValue = uri.toString()
            return UriResource(uriValue)
        }

        /**
         * Same fields as buildRequest, plus a description and class name taken from source.error.
         * When source.error is null both stay null, and the result matches buildRequest.
         */
        @JvmStatic
        fun buildRequestWithError(source: RequestSource): RequestInfo {
            val expoException = source.error
            var exceptionName: String? = null
            var exceptionDescription: ErrorDescription? = null

            if (expoException != null) {
                exceptionDescription = expoException.description()
                // javaClass.name gives the runtime class's binary name, so a subclass reports its
                // own name and a nested class shows a '$' separator, such as Outer$Inner.
                exceptionName = expoException.javaClass.name
            }

            val rawUrl = source.uri.toString()
            return RequestInfo(rawUrl, source.h, source.i, source.g, exceptionDescription, exceptionName)
        }

        /**
         * An empty list passes the check and goes straight to SuccessOutcome.of.
         */
        @JvmStatic
        fun toResultOrFailure(list: List<ResultEntry>): Outcome {
            // Any entry without a value turns the whole result into a failure
            for (item in list) {
                if (item.value == null) {
                    // The loop stops at the first entry whose value is null, so later entries are
                    // never read. For entries [a, null, b], the result is a failed outcome
                    // carrying a new message-less UnsupportedOperationException, and b is never
                    // checked.
                    return FailedOutcome().apply {
                        fail(UnsupportedOperationException())
                    }
                }
            }

            // The same list object that was checked is handed on, so every entry it holds has a
            // non-null value at this point.
            return SuccessOutcome.of(list)
        }

        /**
         * Starts as null. Because it is a public mutable field, any code can replace it, and
         * readers have to handle null.
         */
        @JvmField
        var instance: BitmapPoolAdapter? = null
    }

    /**
     * Worked cases: kind 3 gives ARRAY_BUFFER, and kinds 1, 2 and 4 to 8 all give JS_TYPED_ARRAY.
     */
    override fun getReturnType(): ReturnKind = when (this.kind) {
        1 -> ReturnKind.JS_TYPED_ARRAY
        3 -> ReturnKind.ARRAY_BUFFER
        2 -> ReturnKind.JS_TYPED_ARRAY
        else -> ReturnKind.JS_TYPED_ARRAY
    }

    /**
     * Returns a new FreshState on every call, so callers never share one state object.
     */
    override fun createEmptyState(): Any = FreshState(true)

    /**
     * The adapter keeps no state beyond its fixed kind, so there is nothing to reset here or in
     * clearState.
     */
    override fun onReset() {}

    /**
     * Kind 3 passes the value through unchanged. Every other kind casts to WrappedResult and calls
     * unwrap(). A null input gives null, and a non-WrappedResult input throws ClassCastException.
     */
    override fun unwrapResult(`object`: Any?): Any? = when (this.kind) {
        3 -> `object`
        1 -> (`object` as WrappedResult?)?.unwrap()
        2 -> (`object` as WrappedResult?)?.unwrap()
        else -> (`object` as WrappedResult?)?.unwrap()
    }

    override fun clearState() {}

    @Throws(MalformedJsonException::class)
    override fun readNumber(reader: JsonReader): Number {
        val s = reader.nextString()

        return try {
            s.toInt()
        } catch (e1: NumberFormatException) {
            try {
                s.toLong()
            } catch (e2: NumberFormatException) {
                try {
                    val parsedValue = s.toDouble()
                    if (parsedValue.isInfinite() || parsedValue.isNaN()) {
                        if (!reader.isLenient) {
                            // MalformedJsonException is not a NumberFormatException, so the catch
                            // below does not take it, and it leaves readNumber unchanged.
                            throw MalformedJsonException("JSON forbids NaN and infinities: $parsedValue; at path ${reader.path}")
                        }
                    }
                    parsedValue
                } catch (e: NumberFormatException) {
                    // This is reached only when all three parses failed. The message includes the
                    // original text and the reader's current path, so the bad value can be found
                    // in the input.
                    throw JsonParseException(
                        "Cannot parse $s; at path ${reader.path}",
                        e
                    )
                }
            }
        }
    }

    /**
     * Kind 2 expects a TreeNode, and every other kind expects a ClassDescriptor. Passing the other
     * type throws ClassCastException.
     */
    override fun toIterable(`object`: Any?): Iterable<Any?> = when (this.kind) {
        // Children are read eagerly into a list sized to their count, keeping their order. A node
        // with no children gives an empty list.
        2 -> {
            val node = `object` as TreeNode
            val children = node.children()
            // Builds a new list holding value() of each child, in the children's order.
            val result = ArrayList<Any?>(children.size)
            for (child in children) {
                result.add(child.value())
            }
            result
        }
        else -> {
            // supertypes() is called once, here. The mapping to class descriptors is lazy and runs
            // again on each iteration of the returned iterable, so callers that iterate twice pay
            // the mapping twice.
            val descriptor: Classifier = `object` as ClassDescriptor
            val supertypes = descriptor.typeConstructor().supertypes()
            val mapped = supertypes.asSequence().map(Descriptors.classDescriptorOf)
            mapped.asIterable()
        }
    }

    /**
     * A non-List argument throws ClassCastException at the cast. A list whose implementation
     * refuses removal throws from clear instead.
     */
    override fun clearList(`object`: Any?) {
        (`object` as MutableList<*>).clear()
    }

    /**
     * Every call allocates a new bitmap and nothing is reused. Bitmap.createBitmap rejects a width
     * or height of zero or less with IllegalArgumentException. createNewBitmap below behaves the
     * same way.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Release notifications and memory-trim levels are ignored, because no bitmaps are held that
     * could be dropped.
     */
    override fun onBitmapReleased(pool: BitmapPool, bitmap: Bitmap) {}

    override fun onTrimMemory(level: Int) {}

    override fun putBitmap(bitmap: Bitmap) {
        // The bitmap is recycled instead of kept, so the caller must not draw or read it
        // afterwards. A later request gets a freshly allocated bitmap, not this one.
        bitmap.recycle()
    }

    override fun createDecoder(multiFactory: LoaderRegistry): ModelLoader {
        // Asks the registry for the loader that turns a ModelUrl into an InputStream, in that
        // model-then-data order, and wraps it in a new UrlModelLoader on each call.
        return UrlModelLoader(multiFactory.loaderFor(ModelUrl::class.java, InputStream::class.java))
    }

    /**
     * Every candidate is accepted, whatever the descriptor or candidate.
     */
    override fun accepts(descriptor: ClassDescriptor, candidate: Candidate): Boolean = true

    override fun createNewBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun loadNativeLibrary(libraryName: String): Boolean {
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found or
        // linked, so a failure reaches the caller as that error and this method never returns
        // false.
        System.loadLibrary(libraryName)
        return true
    }

    override fun transform(resource: Resource, options: TransformOptions): Resource {
        // The same resource object comes back untouched, and options are not read.
        return resource
    }

    /**
     * The same empty list is returned for every descriptor, as are the three methods below.
     */
    override fun getDependencies(descriptor: ClassDescriptor): Collection<Any?> {
        return emptyList()
    }

    override fun getDependents(descriptor: ClassDescriptor): Collection<Any?> {
        return emptyList()
    }

    override fun getInterceptors(scope: InterceptorScope, descriptor: ClassDescriptor): Collection<Any?> {
        return emptyList()
    }

    override fun getSubtypes(descriptor: ClassDescriptor): Collection<Any?> {
        return emptyList()
    }

    /**
     * Makes one call to config.c per pair, passing a class literal and the a field of its paired
     * holder, in the listed order. The method keeps no state, so calling it twice repeats every
     * call on config.
     */
    fun registerTypeAdapters(
        config: TypeAdapterConfig
    ) {
        config.c(
            nn9::class.java,
            j59.a
        )

        config.c(
            bs9::class.java,
            rh9.a
        )

        config.c(
            pn9::class.java,
            n59.a
        )

        config.c(
            sn9::class.java,
            v59.a
        )

        config.c(
            qn9::class.java,
            r59.a
        )

        config.c(
            rn9::class.java,
            y59.a
        )

        config.c(
            tk9::class.java,
            g09.a
        )

        config.c(
            rk9::class.java,
            c09.a
        )

        config.c(
            nm9::class.java,
            s39.a
        )

        config.c(
            kr9::class.java,
            zf9.a
        )

        config.c(
            pk9::class.java,
            xz8.a
        )

        config.c(
            nk9::class.java,
            tz8.a
        )

        config.c(
            mp9::class.java,
            bb9.a
        )

        config.c(
            at9::class.java,
            t29.a
        )

        config.c(
            dm9::class.java,
            c39.a
        )

        config.c(
            vl9::class.java,
            o29.a
        )

        config.c(
            op9::class.java,
            fb9.a
        )

        config.c(
            hr9::class.java,
            uf9.a
        )

        config.c(
            ir9::class.java,
            wf9.a
        )

        config.c(
            gr9::class.java,
            tf9.a
        )

        config.c(
            zn9::class.java,
            a79.a
        )

        config.c(
            vs9::class.java,
            xw8.a
        )

        config.c(
            bo9::class.java,
            d79.a
        )

        config.c(
            zp9::class.java,
            ec9.a
        )

        config.c(
            cq9::class.java,
            nc9.a
        )

        config.c(
            bq9::class.java,
            jc9.a
        )

        config.c(
            aq9::class.java,
            ic9.a
        )

        config.c(
            lq9::class.java,
            xd9.a
        )

        config.c(
            mq9::class.java,
            ae9.a
        )

        config.c(
            oq9::class.java,
            ge9.a
        )

        config.c(
            nq9::class.java,
            de9.a
        )

        config.c(
            vn9::class.java,
            w69.a
        )

        config.c(
            pq9::class.java,
            je9.a
        )

        config.c(
            qq9::class.java,
            me9.a
        )

        config.c(
            rq9::class.java,
            pe9.a
        )

        config.c(
            sq9::class.java,
            se9.a
        )

        config.c(
            ar9::class.java,
            bf9.a
        )

        config.c(
            zq9::class.java,
            ff9.a
        )

        config.c(
            kq9::class.java,
            ed9.a
        )

        config.c(
            vm9::class.java,
            l49.a
        )

        config.c(
            iq9::class.java,
            rd9.a
        )

        config.c(
            hq9::class.java,
            hd9.a
        )

        config.c(
            jq9::class.java,
            ud9.a
        )

        config.c(
            jr9::class.java,
            xf9.a
        )

        config.c(
            hs9::class.java,
            ji9.a
        )

        config.c(
            qj9::class.java,
            wx8.a
        )

        config.c(
            mj9::class.java,
            gx8.a
        )

        config.c(
            kj9::class.java,
            cx8.a
        )

        config.c(
            oj9::class.java,
            rx8.a
        )

        config.c(
            uj9::class.java,
            fy8.a
        )

        config.c(
            sj9::class.java,
            by8.a
        )

        config.c(
            wj9::class.java,
            ky8.a
        )

        config.c(
            yj9::class.java,
            oy8.a
        )

        config.c(
            ak9::class.java,
            ty8.a
        )

        config.c(
            ck9::class.java,
            xy8.a
        )

        config.c(
            ek9::class.java,
            cz8.a
        )

        config.c(
            gp8::class.java,
            gw8.a
        )

        config.c(
            pp8::class.java,
            ow8.a
        )

        config.c(
            kp8::class.java,
            kw8.a
        )

        config.c(
            rm9::class.java,
            d49.a
        )

        config.c(
            vk9::class.java,
            l09.a
        )

        config.c(
            zh8::class.java,
            yp8.a
        )

        config.c(
            vh8::class.java,
            dq8.a
        )

        config.c(
            rl9::class.java,
            g29.a
        )

        config.c(
            ji8::class.java,
            hq8.a
        )

        config.c(
            ei8::class.java,
            lq8.a
        )

        config.c(
            fl8::class.java,
            is8.a
        )

        config.c(
            al8::class.java,
            ms8.a
        )

        config.c(
            hj8::class.java,
            pq8.a
        )

        config.c(
            yi8::class.java,
            uq8.a
        )

        config.c(
            gm8::class.java,
            lt8.a
        )

        config.c(
            cm8::class.java,
            qt8.a
        )

        config.c(
            wm8::class.java,
            du8.a
        )

        config.c(
            sm8::class.java,
            hu8.a
        )

        config.c(
            cp8::class.java,
            yv8.a
        )

        config.c(
            yo8::class.java,
            cw8.a
        )

        config.c(
            en8::class.java,
            lu8.a
        )

        config.c(
            an8::class.java,
            ou8.a
        )

        config.c(
            mn8::class.java,
            ru8.a
        )

        config.c(
            bd0::class.java,
            wu8.a
        )

        config.c(
            ps9::class.java,
            ng9.a
        )

        config.c(
            is9::class.java,
            p09.a
        )

        config.c(
            ms9::class.java,
            s69.a
        )

        config.c(
            ls9::class.java,
            o69.a
        )

        config.c(
            js9::class.java,
            u29.a
        )

        config.c(
            os9::class.java,
            eg9.a
        )

        config.c(
            ns9::class.java,
            bg9.a
        )

        config.c(
            qs9::class.java,
            qg9.a
        )

        config.c(
            ks9::class.java,
            v39.a
        )

        config.c(
            ts9::class.java,
            pi9.a
        )

        config.c(
            ss9::class.java,
            si9.a
        )

        config.c(
            rs9::class.java,
            mi9.a
        )

        config.c(
            mr9::class.java,
            ug9.a
        )

        config.c(
            pm9::class.java,
            z39.a
        )

        config.c(
            xm9::class.java,
            p49.a
        )

        config.c(
            aj9::class.java,
            yw8.a
        )

        config.c(
            fm9::class.java,
            g39.a
        )

        config.c(
            tm9::class.java,
            h49.a
        )

        config.c(
            tl9::class.java,
            k29.a
        )

        config.c(
            zk9::class.java,
            y09.a
        )

        config.c(
            bl9::class.java,
            c19.a
        )

        config.c(
            xk9::class.java,
            t09.a
        )

        config.c(
            dl9::class.java,
            h19.a
        )

        config.c(
            p96::class.java,
            l69.a
        )

        config.c(
            un9::class.java,
            h69.a
        )

        config.c(
            rh8::class.java,
            tp8.a
        )

        config.c(
            es9::class.java,
            ai9.a
        )

        config.c(
            gs9::class.java,
            gi9.a
        )

        config.c(
            fs9::class.java,
            di9.a
        )

        config.c(
            xi9::class.java,
            tw8.a
        )

        config.c(
            lk9::class.java,
            pz8.a
        )

        config.c(
            jk9::class.java,
            lz8.a
        )

        config.c(
            gk9::class.java,
            gz8.a
        )

        config.c(
            hp9::class.java,
            ra9.a
        )

        config.c(
            kp9::class.java,
            ya9.a
        )

        config.c(
            jp9::class.java,
            ua9.a
        )

        config.c(
            vk8::class.java,
            zr8.a
        )

        config.c(
            rk8::class.java,
            ds8.a
        )

        config.c(
            pp9::class.java,
            ib9.a
        )

        config.c(
            qp6::class.java,
            sb9.a
        )

        config.c(
            qp9::class.java,
            mb9.a
        )

        config.c(
            rp9::class.java,
            pb9.a
        )

        config.c(
            ol8::class.java,
            qs8.a
        )

        config.c(
            jl8::class.java,
            vs8.a
        )

        config.c(
            rr9::class.java,
            fh9.a
        )

        config.c(
            qr9::class.java,
            eh9.a
        )

        config.c(
            cs9::class.java,
            uh9.a
        )

        config.c(
            ds9::class.java,
            xh9.a
        )

        config.c(
            dq9::class.java,
            qc9.a
        )

        config.c(
            gq9::class.java,
            bd9.a
        )

        config.c(
            eq9::class.java,
            tc9.a
        )

        config.c(
            fq9::class.java,
            xc9.a
        )

        config.c(
            jm9::class.java,
            o39.a
        )

        config.c(
            om8::class.java,
            ut8.a
        )

        config.c(
            km8::class.java,
            zt8.a
        )

        config.c(
            hm9::class.java,
            k39.a
        )

        config.c(
            xl9::class.java,
            y29.a
        )

        config.c(
            wp9::class.java,
            vb9.a
        )

        config.c(
            yp9::class.java,
            ac9.a
        )

        config.c(
            xp9::class.java,
            xb9.a
        )

        config.c(
            yl8::class.java,
            zs8.a
        )

        config.c(
            tl8::class.java,
            dt8.a
        )

        config.c(
            xo9::class.java,
            f99.a
        )

        config.c(
            yo9::class.java,
            j99.a
        )

        config.c(
            zo9::class.java,
            n99.a
        )

        config.c(
            ak8::class.java,
            hr8.a
        )

        config.c(
            wj8::class.java,
            mr8.a
        )

        config.c(
            ro9::class.java,
            t89.a
        )

        config.c(
            uo9::class.java,
            x89.a
        )

        config.c(
            vo9::class.java,
            b99.a
        )

        config.c(
            rj8::class.java,
            yq8.a
        )

        config.c(
            mj8::class.java,
            dr8.a
        )

        config.c(
            ap9::class.java,
            q99.a
        )

        config.c(
            bp9::class.java,
            u99.a
        )

        config.c(
            cp9::class.java,
            x99.a
        )

        config.c(
            dp9::class.java,
            da9.a
        )

        config.c(
            nk8::class.java,
            qr8.a
        )

        config.c(
            jk8::class.java,
            vr8.a
        )

        config.c(
            or9::class.java,
            wg9.a
        )

        config.c(
            nr9::class.java,
            yg9.a
        )

        config.c(
            zm9::class.java,
            t49.a
        )

        config.c(
            u36::class.java,
            b59.a
        )

        config.c(
            bn9::class.java,
            x49.a
        )

        config.c(
            dn9::class.java,
            f59.a
        )

        config.c(
            br9::class.java,
            hf9.a
        )

        config.c(
            cr9::class.java,
            if9.a
        )

        config.c(
            fo8::class.java,
            jv8.a
        )

        config.c(
            ao8::class.java,
            nv8.a
        )

        config.c(
            sr9::class.java,
            hh9.a
        )

        config.c(
            tq9::class.java,
            ve9.a
        )

        config.c(
            uq9::class.java,
            ye9.a
        )

        config.c(
            vn8::class.java,
            av8.a
        )

        config.c(
            rn8::class.java,
            ev8.a
        )

        config.c(
            pr9::class.java,
            ah9.a
        )

        config.c(
            vf6::class.java,
            l79.a
        )

        config.c(
            uf6::class.java,
            p89.a
        )

        config.c(
            no9::class.java,
            e89.a
        )

        config.c(
            ps3::class.java,
            b89.a
        )

        config.c(
            oo9::class.java,
            i89.a
        )

        config.c(
            po9::class.java,
            m89.a
        )

        config.c(
            io9::class.java,
            x79.a
        )

        config.c(
            eo9::class.java,
            h79.a
        )

        config.c(
            go9::class.java,
            t79.a
        )

        config.c(
            ib6::class.java,
            p79.a
        )

        config.c(
            fp9::class.java,
            ka9.a
        )

        config.c(
            il9::class.java,
            u19.a
        )

        config.c(
            ep9::class.java,
            ha9.a
        )

        config.c(
            gp9::class.java,
            oa9.a
        )

        config.c(
            gl9::class.java,
            q19.a
        )

        config.c(
            pl9::class.java,
            y19.a
        )

        config.c(
            lr9::class.java,
            sg9.a
        )

        config.c(
            dr9::class.java,
            mf9.a
        )

        config.c(
            as9::class.java,
            ph9.a
        )

        config.c(
            fr9::class.java,
            rf9.a
        )

        config.c(
            er9::class.java,
            nf9.a
        )

        config.c(
            tr9::class.java,
            kh9.a
        )

        config.c(
            po8::class.java,
            qv8.a
        )

        config.c(
            ko8::class.java,
            vv8.a
        )

        config.c(
            ur9::class.java,
            oh9.a
        )

        config.c(
            wl5::class.java,
            m19.a
        )

    }

    /**
     * Returns true only after the embedded update has loaded and been stored with the directive's
     * commit time. Every other path returns false.
     */
    suspend fun applyEmbeddedRollBack(
        context: Context,
        updatesConfig: UpdatesConfiguration,
        logger: UpdatesLogger,
        updatesDatabase: UpdatesDatabase,
        selectionPolicy: SelectionPolicy,
        file: File,
        launchedUpdate: UpdateEntity,
        directive: RollBackToEmbeddedDirective,
    ): Boolean {

        // When updatesConfig.hasEmbeddedUpdate is off, returns before anything is built, read or
        // written.
        if (!updatesConfig.hasEmbeddedUpdate) {
            return false
        }

        // The manifest read, update() and the filter read all sit outside the try below. Their
        // exceptions therefore leave this suspend function instead of turning into a logged false.
        val embeddedManifest =
            EmbeddedManifest.read(context, updatesConfig)

        val embeddedUpdate =
            embeddedManifest.update()

        // Manifest filters come from the database under MANIFEST_FILTERS. That is why the database
        // is read before the policy runs, even on a path that later returns false.
        val manifestFilters =
            JsonData.read(
                JsonDataKey.MANIFEST_FILTERS,
                updatesDatabase,
                updatesConfig
            )

        // The policy decides on the directive, the embedded update, the launched update and the
        // manifest filters read from the database. A rejection returns false with no writes.
        val isValidEmbeddedRollbackObject =
            selectionPolicy.shouldApply(
                directive,
                embeddedUpdate,
                launchedUpdate,
                manifestFilters
            )

        return if (!isValidEmbeddedRollbackObject) {

            false

        } else {

            // This changes the update object from update() before loading starts. The new commit
            // time stays on that object even if the load or store below fails.
            embeddedUpdate.commitTime =
                directive.commitTime

            try {

                // A new scope with a SupervisorJob on the IO dispatcher is built on each call.
                // Under a SupervisorJob, a failing child does not cancel its siblings.
                val loader: UpdateLoader =
                    EmbeddedLoader(
                        context,
                        updatesConfig,
                        logger,
                        updatesDatabase,
                        file,
                        CoroutineScope(
                            SupervisorJob()
                                .plus(
                                    Dispatchers
                                    .IO
                                )
                            )
                    )

                // The result must be a LoaderResult for the cast below. Any other type throws inside
                // the try and ends as a logged false.
                val obj =
                    loader.load(
                        LoaderCallback(15)
                    )

                // Stores the loaded result's update together with directive.commitTime. It runs only
                // when the load and cast succeeded.
                updatesDatabase
                    .updateTable()
                    .store(
                        (obj as LoaderResult)
                            .update,
                        directive.commitTime
                    )

                // Reached only after the store call returns, so true means the update was written
                // with the directive's commit time.
                return true
            } catch (exception: Exception) {
                // Any Exception from building the loader, loading, the cast or the store ends
                // here. It is logged with UpdateFailedToLoad and becomes false. Throwables that
                // are not Exceptions still propagate.
                logger.error(
                    "Embedded update erroneously null when applying roll back to embedded directive",
                    exception,
                    UpdatesErrorCode.UpdateFailedToLoad,
                    null
                )

                return false
            }
        }

    }

    /**
     * Returns a RollBackResult typed as Any. Worked cases: a non-roll-back directive gives
     * (loader's update, false). A roll-back directive gives (null, true) when applied, or (null,
     * false) when it is rejected or fails.
     */
    suspend fun checkEmbeddedRollBack(
        context: Context,
        updatesConfig: UpdatesConfiguration,
        logger: UpdatesLogger,
        updatesDatabase: UpdatesDatabase,
        selectionPolicy: SelectionPolicy,
        file: File,
        launchedUpdate: UpdateEntity,
        loaderResult: LoaderResult,
    ): Any {
        // Both fields are read before branching. The update is used only in the non-roll-back
        // branch.
        val update =
            loaderResult.update

        val directive =
            loaderResult.directive

        // When loaderResult.directive is anything other than a RollBackToEmbeddedDirective,
        // including null, the loader's own result is passed on with false and the database is not
        // touched.
        return if (directive !is RollBackToEmbeddedDirective) {

            RollBackResult(update, false)

        } else {

            // In the roll-back branch the loader's update is dropped, and the boolean alone
            // reports whether the embedded update was applied.
            RollBackResult(
                null,
                applyEmbeddedRollBack(
                    context,
                    updatesConfig,
                    logger,
                    updatesDatabase,
                    selectionPolicy,
                    file,
                    launchedUpdate,
                    directive
                )
            )

        }

    }

}
