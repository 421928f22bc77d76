/*
 * Gathers small adapter callbacks for an Android React Native and Kotlin stack: attaching a
 * ReactRuntime to the live JavaScript context, wrapping Java scalars and primitive arrays as
 * ValueNode trees, several one-line interface implementations, and bulk serializer registration.
 * The largest part expands Kotlin type aliases through three mutually recursive methods.
 * expandType turns an alias use into its expanded type, expandTypeProjection substitutes alias
 * parameters inside one projection and recurses into nested aliases, and expandArguments rebuilds
 * a type's argument list. All expansion state travels in the ExpansionContext argument and a depth
 * counter capped at 100, and the class has no instance state.
 */
package unnamed;

import android.graphics.PointF;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;

import io.github.expo.modules.v2.async.AsyncContext;
import io.github.expo.modules.v2.modules.ModuleRegistry;
import io.github.expo.modules.v2.react.ReactRuntime;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.ExecutorsKt;

// Shared implementation of several small callbacks: runtime creation, value wrapping,
// serializer registration and type alias expansion.
public final class ExpoRuntimeFactory implements UriFetcherFactory, ExecutorProvider, WritableArrayConverter, SinkListener, Unwrapper, SetFactory, PointConverter, ReturnTypeProvider, DescriptorChecker {
  /**
   * Fails when the context has no JavaScriptContextHolder, or when the holder's pointer is 0. The
   * null returns are reached only if ContextGuard.fail returns.
   */
  public static ReactRuntime createRuntime(final ReactApplicationContext context, final ModuleRegistry registry) {
    final int i = ReactRuntime.Z;
    // Get a pointer to the live jsi::Runtime via the React Native JSI bridge.
    final JavaScriptContextHolder holder = context.getJavaScriptContextHolder();
    if (holder == null) {
      ContextGuard.fail("ReactContext.javaScriptContextHolder is null — there is no jsi::Runtime to attach to");
      return null;
    }
    final long pointer = holder.get();
    if (pointer == 0L) {
      ContextGuard.fail("ReactContext.javaScriptContextHolder holds a null runtime");
      return null;
    }

    // The bridge is created before the runtime, which needs it through its AsyncContext.
    final var bridge = new ContextBridge(context);

    // One AsyncContext instance goes both to the ReactRuntime constructor and to ReactRuntime.h,
    // along with the same registry, so the Java object and what h builds from the raw pointer
    // share them. The string "expoV2" is passed to h as given.
    final AsyncContext asyncContext = new AsyncContext(bridge);
    final ReactRuntime runtime = new ReactRuntime(registry, asyncContext,
            ReactRuntime.h(pointer, registry, asyncContext, "expoV2"));
    // Close the circular reference: the bridge gets the runtime after construction.
    bridge.listener = new RuntimeListener(9, runtime);

    // By this point bridge.listener already holds a RuntimeListener wrapping runtime, so callers
    // never receive a runtime whose bridge lacks its back-reference.
    return runtime;
  }

  /**
   * Maps a collection class to its read-only variant. The class is turned into a TypeKey and
   * looked up in ReadOnlyRegistry.readOnlyMap, and a hit is applied to the class's descriptor
   * through readOnlyVariant. A miss goes to IllegalArguments.fail, and null is returned only if
   * that call returns.
   */
  public static ClassType readOnlyOf(final ClassType collectionType) {
    final TypeKey key = TypeKeys.toKey(collectionType);
    final String packageName = ReadOnlyRegistry.packageName;
    final ReadOnlyInfo readOnly = (ReadOnlyInfo) ReadOnlyRegistry.readOnlyMap.get(key);
    if (readOnly != null) {
      return ClassDescriptors.descriptorOf(collectionType).readOnlyVariant(readOnly);
    }
    IllegalArguments.fail(collectionType, " is not a read-only collection", "Given class ");
    return null;
  }

  /*
   * Wraps the list as a collection node.
   */
  public static ArrayNode wrapList(
          final List objects,
          final TypeResolver typeResolver,
          final PrimitiveType primitiveType) {
    // Each element is converted by wrapValue with a null resolver, so nested arrays inside the
    // list always become plain ArrayNode values rather than CollectionNode, whatever typeResolver
    // this call received. Example: [1, "a", new Object(), null] gives IntValue, StringValue and
    // NullValue. The Object yields null from wrapValue and is left out, so the node holds three
    // elements.
    final var elements = new ArrayList<ValueNode>();
    for (final Object item : objects) {
      // Elements that cannot be wrapped are skipped.
      final ValueNode childNode = wrapValue(null, item);
      if (childNode != null) {
        elements.add(childNode);
      }
    }

    // With a resolver, the element type comes from resolving primitiveType through
    // typeResolver.getResolver(). Without one, ElementFactory carries primitiveType itself. Either
    // way the element list is the same.
    if (typeResolver != null) {
      return new CollectionNode(elements, typeResolver.getResolver().resolve(primitiveType));
    }

    return new ArrayNode(elements, new ElementFactory(11, primitiveType));
  }

  /**
   * Boxed scalar types are tested first, then primitive array types, and null last. Because
   * instanceof is false for null, a null reaches the final check and becomes NullValue. Float,
   * Double and Boolean all map to ScalarValue. Any other object, including a List, a Map or an
   * Object[] array, returns null, which wrapList treats as an element to skip. Arrays keep the
   * caller's context, which decides between CollectionNode and ArrayNode.
   */
  public static ValueNode wrapValue(final TypeResolver context, final Object object) {
    if (object instanceof Byte) {
      return new ByteValue(((Number) object).byteValue());
    }
    if (object instanceof Short) {
      return new ShortValue(((Number) object).shortValue());
    }
    if (object instanceof Integer) {
      return new IntValue(((Number) object).intValue());
    }
    if (object instanceof Long) {
      return new LongValue(((Number) object).longValue());
    }
    if (object instanceof Character) {
      return new CharValue((Character) object);
    }
    if (object instanceof Float) {
      return new ScalarValue(((Number) object).floatValue());
    }
    if (object instanceof Double) {
      return new ScalarValue(((Number) object).doubleValue());
    }
    if (object instanceof Boolean) {
      return new ScalarValue((Boolean) object);
    }
    if (object instanceof String) {
      return new StringValue((String) object);
    }
    // Arrays are turned into a list of boxed elements and wrapped as a collection
    List elements = EmptyList.INSTANCE;
    int i = 0;
    ArrayList list;
    if (object instanceof byte[]) {
      final byte[] bytes = (byte[]) object;
      final int length = bytes.length;
      // The branch splits on length. A length of 0 keeps the empty list, 1 uses a single-element
      // list from CollectionsKt.listOf, and longer arrays fill an ArrayList presized to the
      // length. Example: new byte[]{3, 4} becomes [3, 4] boxed as Byte, then two ByteValue nodes
      // tagged PrimitiveType.BYTE.
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(bytes.length);
          elements = list;
          final int count = bytes.length;
          for (; i < count; i++) {
            list.add(Byte.valueOf(bytes[i]));
          }
        } else {
          // The single-element list from listOf is read-only, which is enough because wrapList
          // only iterates over it.
          elements = CollectionsKt.listOf(bytes[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.BYTE);
    }
    // Each array branch repeats the byte pattern, and only the boxing and the PrimitiveType tag
    // differ. For example, new short[]{5} yields a one-element node tagged SHORT.
    if (object instanceof short[]) {
      final short[] shorts = (short[]) object;
      final int length = shorts.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(shorts.length);
          elements = list;
          final int count = shorts.length;
          for (; i < count; i++) {
            list.add(Short.valueOf(shorts[i]));
          }
        } else {
          elements = CollectionsKt.listOf(shorts[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.SHORT);
    }
    if (object instanceof int[]) {
      final int[] ints = (int[]) object;
      final int length = ints.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(ints.length);
          elements = list;
          final int count = ints.length;
          for (; i < count; i++) {
            list.add(Integer.valueOf(ints[i]));
          }
        } else {
          elements = CollectionsKt.listOf(ints[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.INT);
    }
    if (object instanceof long[]) {
      final long[] longs = (long[]) object;
      final int length = longs.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(longs.length);
          elements = list;
          final int count = longs.length;
          for (; i < count; i++) {
            list.add(Long.valueOf(longs[i]));
          }
        } else {
          elements = CollectionsKt.listOf(longs[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.LONG);
    }
    // Chars are boxed as Character, so each element becomes a CharValue through the Character
    // check in the nested wrapValue call.
    if (object instanceof char[]) {
      final char[] chars = (char[]) object;
      final int length = chars.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(chars.length);
          elements = list;
          final int count = chars.length;
          for (; i < count; i++) {
            list.add(Character.valueOf(chars[i]));
          }
        } else {
          elements = CollectionsKt.listOf(chars[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.CHAR);
    }
    // Floats box to Float and become ScalarValue elements, but the node is still tagged FLOAT. The
    // tag keeps float and double arrays apart even though their elements share one class.
    if (object instanceof float[]) {
      final float[] floats = (float[]) object;
      final int length = floats.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(floats.length);
          elements = list;
          final int count = floats.length;
          for (; i < count; i++) {
            list.add(Float.valueOf(floats[i]));
          }
        } else {
          elements = CollectionsKt.listOf(floats[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.FLOAT);
    }
    if (object instanceof double[]) {
      final double[] doubles = (double[]) object;
      final int length = doubles.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(doubles.length);
          elements = list;
          final int count = doubles.length;
          for (; i < count; i++) {
            list.add(Double.valueOf(doubles[i]));
          }
        } else {
          elements = CollectionsKt.listOf(doubles[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.DOUBLE);
    }
    // An empty boolean array returns an empty node tagged BOOLEAN, not NullValue; only a null
    // reference becomes NullValue.
    if (object instanceof boolean[]) {
      final boolean[] booleans = (boolean[]) object;
      final int length = booleans.length;
      if (length != 0) {
        if (length != 1) {
          list = new ArrayList<>(booleans.length);
          elements = list;
          final int count = booleans.length;
          for (; i < count; i++) {
            list.add(Boolean.valueOf(booleans[i]));
          }
        } else {
          elements = CollectionsKt.listOf(booleans[0]);
        }
      }
      return wrapList(elements, context, PrimitiveType.BOOLEAN);
    }
    if (object == null) {
      return new NullValue(null);
    }
    return null;
  }

  @Override
  public ModelLoader createUriFetcher(final LoaderRegistry register) {
    // The fetcher reuses whatever loader the registry returns for the Uri to InputStream pair,
    // wrapped in a UriStreamLoader.
    final var stream = register.loaderFor(Uri.class, InputStream.class);
    return new UriStreamLoader(stream, 0);
  }

  @Override
  public Object provideExecutor(final ServiceLocator factory) {
    // The lookup key pairs the ExecutorTag marker class with the Executor type.
    final ServiceKey key = new ServiceKey(ExecutorTag.class, Executor.class);
    final Object executor = factory.resolve(key);
    // getClass() throws NullPointerException when resolve returned null, so a missing executor
    // fails here rather than later inside the coroutine library.
    executor.getClass();
    // ExecutorsKt.from is the Java-visible name of kotlinx.coroutines' asCoroutineDispatcher, so
    // the result is a CoroutineDispatcher that runs work on that executor.
    return ExecutorsKt.from((Executor) executor);
  }

  @Override
  public Object toWritableArray(final Object value) {
    // The cast comes before the null check. A null passes the cast and returns null at the end,
    // while a value that is not an int[] throws ClassCastException. Values are pushed in array
    // order, so {3, 5} becomes a WritableArray [3, 5], and an empty array gives an empty
    // WritableArray, not null.
    final int[] ints = (int[]) value;
    if (ints != null) {
      final WritableArray array = Arguments.createArray();
      for (final int item : ints) {
        array.pushInt(item);
      }
      return array;
    }
    return null;
  }

  @Override
  public void begin(final Sink sink) {
  }

  @Override
  public Object apply(final Object object) {
    return object;
  }

  /**
   * begin is empty, so no setup is done on the sink here; end's only work is calling finish.
   */
  @Override
  public void end(final Sink sink) {
    sink.finish();
  }

  @Override
  public Object createLinkedSet() {
    return new LinkedHashSet<>();
  }

  /**
   * Collects the keys of e1 into a HashSet, where equal keys collapse, then looks up each key of
   * e2 in that set. Every element of both sets is cast to Annotation, so any other element type
   * throws ClassCastException.
   */
  public void checkContains(final AnnotationSet e1, final AnnotationSet e2) {
    final HashSet keys = new HashSet<>();
    final Iterator iterator = e1.iterator();
    while (iterator.hasNext()) {
      final Annotation a = (Annotation) iterator.next();
      keys.add(a.getKey());
    }

    final Iterator it = e2.iterator();
    while (it.hasNext()) {
      final Annotation a = (Annotation) it.next();
      keys.contains(a.getKey());
    }
  }

  @Override
  public PointF toPointF(final PointData pd, final int index) {
    return new PointF(pd.x, pd.y);
  }

  @Override
  public void collect(final ClassType cls, final ArrayList list) {
  }

  @Override
  public ReturnKind getReturnType() {
    return ReturnKind.INT_ARRAY;
  }

  @Override
  public void checkDescriptor(final ErrorDescriptor descriptor) {
    if (descriptor == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "descriptor", "kotlin/reflect/jvm/internal/impl/serialization/deserialization/ErrorReporter$1", "reportCannotInferVisibility"));
    }
  }

  @Override
  public ValueWrapper toValue(final Object javaValue) {
    // The value must be a List; anything else throws ClassCastException before ReadOnlyLists.of is
    // reached.
    return ReadOnlyLists.of((List) javaValue);
  }

  /**
   * Expands the alias in collector.descriptor: its expanded type is substituted at the given
   * depth, and error types are returned immediately. Otherwise the attributes of the alias use
   * (aliasUseAttributes) are merged in, and the requested nullability is applied. With isWithParams, the
   * result also records the alias use as its abbreviation.
   */
  public SimpleKotlinType expandType(
          final ExpansionContext collector,
          final TypeAttributes aliasUseAttributes,
          final boolean nullability,
          final int depth,
          final boolean isWithParams) {
    // This stays equal to the alias-use attributes unless the merge below runs, which it does not
    // when both attribute sets are empty.
    TypeAttributes mergedAttributes = aliasUseAttributes;
    final TypeAliasDescriptor descriptor = (TypeAliasDescriptor) collector.descriptor;
    final SimpleKotlinType expandedType = descriptor.getExpandedType();
    final Variance invariant = Variance.INVARIANT;
    // The alias's right-hand side is wrapped as an invariant projection and expanded at the same
    // depth, with a null type parameter. This first step therefore does not count toward the limit
    // of 100.
    final TypeProjection projection = this.expandTypeProjection(
            new ProjectionImpl(expandedType, invariant),
            collector,
            null,
            depth
    );

    final KotlinType projectedType = projection.getType();
    // getClass() throws NullPointerException if expansion produced a projection without a type.
    projectedType.getClass();
    SimpleKotlinType containerType = SimpleTypes.asSimpleType(projectedType);

    // An error type, such as the RECURSIVE_TYPE_ALIAS error from expandTypeProjection, is returned
    // at once. It gets no merged attributes, no requested nullability and no abbreviation.
    if (TypeErrors.isError(containerType)) {
      return containerType;
    }

    projection.getProjectionKind();
    checkContains(containerType.getAnnotations(), AttributeAnnotations.annotationsOf(aliasUseAttributes));
    if (!TypeErrors.isError(containerType)) {
      if (TypeErrors.isError(containerType)) {
        mergedAttributes = containerType.getAttributes();
      } else {
        // Merge the attributes of the alias use with those of the expanded type
        final TypeAttributes containerAttributes = containerType.getAttributes();
        final TypeAttributesFactory factory = TypeAttributes.FACTORY;
        containerAttributes.getClass();
        // Merging runs only if at least one side has attributes. It walks every id in the
        // factory's ConcurrentHashMap, whose iteration order is not fixed, reads each side's entry
        // for that id and casts it to AnnotationsTypeAttribute.
        if (!aliasUseAttributes.isEmpty() || !containerAttributes.isEmpty()) {
          final ArrayList result = new ArrayList<>();
          final Collection ids = ((ConcurrentHashMap) factory.idsByType).values();
          ids.getClass();
          for (Number number : (Collection<Number>) ids) {
            final int key = number.intValue();
            AnnotationsTypeAttribute prev = (AnnotationsTypeAttribute) aliasUseAttributes.entries.get(key);
            AnnotationsTypeAttribute next = (AnnotationsTypeAttribute) containerAttributes.entries.get(key);

            // For each id, an entry found only in the alias use or only in the expanded type is
            // kept as is, and an id missing from both adds nothing. When both exist, an empty
            // annotation set gives way to the other side, and two non-empty sets become
            // CompositeAnnotations with the alias-use set first. Example: @A on the use and @B on
            // the expanded type give Composite[@A, @B].
            if (prev == null) {
              if (next != null) {
                if (prev != null) {
                  AnnotationSet l = next.annotations;
                  final AnnotationSet r = prev.annotations;
                  l.getClass();
                  r.getClass();
                  if (l.isEmpty()) {
                    l = r;
                  } else if (!r.isEmpty()) {
                    final AnnotationSet[] sets = {l, r};
                    l = new CompositeAnnotations(sets);
                  }
                  next = new AnnotationsTypeAttribute(l);
                }
              } else {
                next = null;
              }
            } else {
              if (next != null) {
                AnnotationSet l = prev.annotations;
                final AnnotationSet r = next.annotations;
                l.getClass();
                r.getClass();
                if (l.isEmpty()) {
                  l = r;
                } else if (!r.isEmpty()) {
                  final AnnotationSet[] sets = {l, r};
                  l = new CompositeAnnotations(sets);
                }
                prev = new AnnotationsTypeAttribute(l);
              }
              next = prev;
            }

            if (next != null) {
              result.add(next);
            }
          }
          // The collected attributes replace the alias-use ones, and SimpleTypes.replace installs
          // them on the expanded type.
          mergedAttributes = TypeAttributesFactory.of(result);
        }
      }
      containerType = SimpleTypes.replace(containerType, null, mergedAttributes, 1);
    }

    // Nullability is applied after the attributes, so the result's marked nullability is set from
    // the alias use's nullability flag, not from the expanded type.
    SimpleKotlinType result = TypeOps.makeNullableAsSpecified(containerType, nullability);
    // The nested expansion in expandTypeProjection passes false here and attaches its own
    // abbreviation, built by expandArguments. This abbreviation reuses the alias's type
    // constructor, the use-site attributes, collector.arguments and the same nullability flag.
    if (isWithParams) {
      final AliasTypeConstructor typeConstructor = descriptor.typeConstructor;
      typeConstructor.getClass();
      final List arguments = (List) collector.arguments;
      result = Abbreviations.withAbbreviation(result,
              SimpleTypeFactory.create(TypeRefiners.DEFAULT, aliasUseAttributes, typeConstructor, arguments, nullability));
    }
    return result;
  }

  /**
   * Rewrites one projection inside an alias expansion. A type parameter found in collector.mapping
   * is replaced by its argument, keeping the use site's nullability and merged attributes. A type
   * containing a nested alias is expanded recursively, and anything else comes back unchanged.
   * Each nested step adds 1 to depth.
   */
  public TypeProjection expandTypeProjection(
          final TypeProjection projection,
          final ExpansionContext collector,
          final TypeParameter typeParam,
          final int depth) {
    final NamedDescriptor descriptor = (TypeAliasDescriptor) collector.descriptor;
    // Depths up to and including 100 are accepted. Each nested argument or alias adds 1, so a call
    // that arrives with depth 101 skips straight to AssertionFailures.fail at the end.
    if (depth <= 100) {
      // A star projection is returned as a star projection of typeParam, and typeParam.getClass()
      // throws NullPointerException if no parameter was supplied.
      if (projection.isStarProjection()) {
        typeParam.getClass();
        return TypeOps.starProjection(typeParam);
      }

      final KotlinType type = projection.getType();
      type.getClass();
      final TypeConstructor constructor = type.getConstructor();
      constructor.getClass();
      final ClassifierDescriptor classifier = constructor.getDeclarationDescriptor();
      // Parameters of the alias are replaced by the arguments it was used with
      final TypeProjection expr;
      // Only a type-parameter classifier is looked up in collector.mapping. A parameter with no
      // entry, or any other classifier, leaves expr null and takes the nested-alias path.
      if (classifier instanceof TypeParameter) {
        expr = (TypeProjection) ((Map) collector.mapping).get(classifier);
      } else {
        expr = null;
      }
      int index = 0;
      Variance variance = Variance.INVARIANT;

      // Without a substitution, the type is rewritten only when it is not an error type and
      // contains something matching ALIAS_FILTER. Otherwise, and also when its own classifier is a
      // type parameter, the projection is returned unchanged at the end of this branch.
      if (expr == null) {
        final SimpleKotlinType simpleType = SimpleTypes.asSimpleType(projection.getType().unwrap());
        if (!TypeErrors.isError(simpleType)
            && TypeOps.contains(simpleType, TypeFilters.ALIAS_FILTER, null)) {
          final TypeConstructor innerConstructor = simpleType.getConstructor();
          final ClassifierDescriptor innerClassifier = innerConstructor.getDeclarationDescriptor();
          innerConstructor.getParameters().size();
          simpleType.getArguments().size();

          if (!(innerClassifier instanceof TypeParameter)) {
            // Nested type aliases are expanded recursively
            if (innerClassifier instanceof TypeAliasDescriptor) {
              final TypeAliasDescriptor nestedAlias = (TypeAliasDescriptor) innerClassifier;
              // Check for recursion within the alias chain
              if (collector.containsAlias(nestedAlias)) {
                final String[] arguments = {nestedAlias.getName().identifier};
                final ErrorType errorType = ErrorTypeFactory.create(ErrorTypeKind.RECURSIVE_TYPE_ALIAS, arguments);
                return new ProjectionImpl(errorType, variance);
              }

              final Iterable input = simpleType.getArguments();
              int i = 0;
              final ArrayList destination = new ArrayList<>(
                      CollectionsKt.collectionSizeOrDefault(input, 10)
              );
              for (final Object item : input) {
                final int next = i + 1;
                // The counter goes negative only after int overflow, and at that point
                // CollectionsKt.throwIndexOverflow throws ArithmeticException.
                if (i < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
                }
                // Each argument is expanded one level deeper against the parameter at the same
                // position of the use's constructor. getParameters().get(i) throws if the use has
                // more arguments than parameters.
                destination.add(
                        expandTypeProjection(
                                (TypeProjection) item,
                                collector,
                                (TypeParameter) innerConstructor.getParameters().get(i),
                                depth + 1
                        )
                );
                i = next;
              }

              // Parameters are mapped through getOriginal(), then zipped with the expanded
              // arguments. zip stops at the shorter list, so surplus arguments or parameters get
              // no entry in the mapping.
              final Iterable aliasParameters = nestedAlias.typeConstructor.getParameters();
              final ArrayList parameters = new ArrayList<>(
                      CollectionsKt.collectionSizeOrDefault(aliasParameters, 10)
              );
              for (final TypeParameter item : (Iterable<TypeParameter>) aliasParameters) {
                parameters.add(item.getOriginal());
              }

              // Map each parameter of the nested alias to its expanded argument
              final Map mapping = MapsKt.toMap(CollectionsKt.zip(parameters, destination));
              // The nested ExpansionContext is built from the current one, the nested alias, the
              // expanded arguments and the mapping. The alias body is expanded one level deeper
              // with the use's own attributes and nullability and no abbreviation of its own.
              // Instead, the use itself becomes the abbreviation, with its arguments expanded by
              // expandArguments at this depth. The use site's projection kind is kept.
              final SimpleKotlinType expanded = Abbreviations.withAbbreviation(
                      expandType(new ExpansionContext(collector, nestedAlias, 14, destination, mapping),
                              simpleType.getAttributes(), simpleType.isMarkedNullable(), depth + 1, false),
                      expandArguments(simpleType, collector, depth)
              );
              final Variance projectionKind = projection.getProjectionKind();
              return new ProjectionImpl(expanded, projectionKind);
            }

            // A classifier that is not an alias, such as a class whose arguments contain aliases,
            // keeps its constructor and gets its argument list rebuilt by expandArguments. The
            // result keeps the use site's projection kind.
            final KotlinType substituted = expandArguments(simpleType, collector, depth);
            TypeSubstitutors.create(substituted);
            for (final Object item : substituted.getArguments()) {
              final int next = index + 1;
              if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
              }
              final TypeProjection argument = (TypeProjection) item;
              if (!argument.isStarProjection()) {
                final KotlinType argumentType = argument.getType();
                argumentType.getClass();
                if (!TypeOps.contains(argumentType, TypeFilters.PARAMETER_FILTER, null)) {
                  final TypeProjection original = (TypeProjection) simpleType.getArguments().get(index);
                  final TypeParameter parameter = (TypeParameter) simpleType.getConstructor().getParameters().get(index);
                }
              }
              index = next;
            }
            final Variance projectionKind = projection.getProjectionKind();
            return new ProjectionImpl(substituted, projectionKind);
          }
        }
        return projection;
      }

      // A substitution that is itself a star projection gives a star projection of typeParam,
      // which must then be non-null.
      if (expr.isStarProjection()) {
        typeParam.getClass();
        return TypeOps.starProjection(typeParam);
      }

      final KotlinType containingType = expr.getType().unwrap();
      Variance argumentVariance = expr.getProjectionKind();
      argumentVariance.getClass();
      final Variance useSiteVariance = projection.getProjectionKind();
      useSiteVariance.getClass();
      // An invariant argument takes the use site's variance when that variance is in or out.
      // Example: argument String with use site out T gives out String, while argument in Int with
      // use site out keeps in.
      if (useSiteVariance != argumentVariance && useSiteVariance != variance && argumentVariance == variance) {
        argumentVariance = useSiteVariance;
      }
      Variance parameterVariance;
      if (typeParam == null || (parameterVariance = typeParam.getVariance()) == null) {
        parameterVariance = variance;
      }
      // When this test fails, argumentVariance is already INVARIANT, the value variance holds, so
      // the projection ends up with argumentVariance either way.
      if (parameterVariance == argumentVariance || parameterVariance == variance || argumentVariance != variance) {
        variance = argumentVariance;
      }

      checkContains(type.getAnnotations(), containingType.getAnnotations());
      // The substituted type replaces the parameter but takes its marked nullability from the use
      // site type, so T? with T bound to String becomes String?.
      SimpleKotlinType substitutedType = TypeOps.makeNullableAsSpecified(
              SimpleTypes.asSimpleType(containingType), type.isMarkedNullable());
      // Attributes start as the use site's. The merge below follows expandType's per-id rule, with
      // the use site's annotations placed first in any CompositeAnnotations.
      TypeAttributes attributes = type.getAttributes();
      if (!TypeErrors.isError(substitutedType)) {
        if (TypeErrors.isError(substitutedType)) {
          attributes = substitutedType.getAttributes();
        } else {
          // Merge the attributes of the use site with those of the substituted type
          final TypeAttributes substitutedAttributes = substitutedType.getAttributes();
          attributes.getClass();
          final TypeAttributesFactory factory = TypeAttributes.FACTORY;
          substitutedAttributes.getClass();
          if (!attributes.isEmpty() || !substitutedAttributes.isEmpty()) {
            final ArrayList result = new ArrayList<>();
            final Collection ids = ((ConcurrentHashMap) factory.idsByType).values();
            ids.getClass();
            for (Number number : (Collection<Number>) ids) {
              final int key = number.intValue();
              AnnotationsTypeAttribute prev = (AnnotationsTypeAttribute) attributes.entries.get(key);
              AnnotationsTypeAttribute next = (AnnotationsTypeAttribute) substitutedAttributes.entries.get(key);

              if (prev == null) {
                if (next != null) {
                  if (prev != null) {
                    AnnotationSet l = next.annotations;
                    final AnnotationSet r = prev.annotations;
                    l.getClass();
                    r.getClass();
                    if (l.isEmpty()) {
                      l = r;
                    } else if (!r.isEmpty()) {
                      final AnnotationSet[] sets = {l, r};
                      l = new CompositeAnnotations(sets);
                    }
                    next = new AnnotationsTypeAttribute(l);
                  }
                } else {
                  next = null;
                }
              } else {
                if (next != null) {
                  AnnotationSet l = prev.annotations;
                  final AnnotationSet r = next.annotations;
                  l.getClass();
                  r.getClass();
                  if (l.isEmpty()) {
                    l = r;
                  } else if (!r.isEmpty()) {
                    final AnnotationSet[] sets = {l, r};
                    l = new CompositeAnnotations(sets);
                  }
                  prev = new AnnotationsTypeAttribute(l);
                }
                next = prev;
              }

              if (next != null) {
                result.add(next);
              }
            }
            attributes = TypeAttributesFactory.of(result);
          }
        }
        substitutedType = SimpleTypes.replace(substitutedType, null, attributes, 1);
      }
      // The result carries the variance worked out above, not necessarily the projection's own
      // kind.
      return new ProjectionImpl(substitutedType, variance);
    }
    // Reached only with depth above 100; null is returned only if AssertionFailures.fail returns.
    AssertionFailures.fail(descriptor.getName(), "Too deep recursion while expanding type alias ");
    return null;
  }

  /**
   * Rebuilds a type's argument list. Each argument is expanded one level deeper against the
   * constructor parameter at the same position, and the new list is installed by
   * SimpleTypes.replace.
   */
  public SimpleKotlinType expandArguments(
          final SimpleKotlinType type,
          final ExpansionContext context,
          final int depth) {
    final TypeConstructor constructor = type.getConstructor();
    final Iterable arguments = type.getArguments();
    final var destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(arguments, 10));
    int index = 0;
    for (final Object o : arguments) {
      final int i = index + 1;
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      final TypeProjection projection = (TypeProjection) o;

      // getParameters().get(index) throws IndexOutOfBoundsException when the type has more
      // arguments than its constructor has parameters.
      TypeProjection expanded = this.expandTypeProjection(
              projection,
              context,
              (TypeParameter) constructor.getParameters().get(index),
              depth + 1
      );
      // Keep the nullability written at the use site
      if (!expanded.isStarProjection()) {
        // makeNullableIfNeeded only adds nullability. An argument written T? with T bound to
        // String gives String?, while T bound to String? stays String? even though the argument
        // was written T.
        final Variance variance = expanded.getProjectionKind();
        final KotlinType adjusted = TypeOps.makeNullableIfNeeded(
                expanded.getType(),
                projection.getType().isMarkedNullable()
        );
        expanded = new ProjectionImpl(adjusted, variance);
      }
      destination.add(expanded);
      index = i;
    }
    // Only the argument list is handed to replace here, in contrast with the attribute-only
    // replacement in expandType.
    return SimpleTypes.replace(
            type,
            destination,
            null,
            2
    );
  }

  /**
   * Registers each class with its serializer instance on sr, one call per class, in a fixed order.
   * Most pairs follow the Payload and PayloadSerializer naming, while FileNamer, AnchorProviders
   * and Entity115 use their own names.
   */
  public void registerSerializers(SerializerRegistry sr) {
    sr.register(Payload001.class, Payload001Serializer.INSTANCE);
    sr.register(Payload002.class, Payload002Serializer.INSTANCE);
    sr.register(Payload003.class, Payload003Serializer.INSTANCE);
    sr.register(Payload004.class, Payload004Serializer.INSTANCE);
    sr.register(Payload005.class, Payload005Serializer.INSTANCE);
    sr.register(Payload006.class, Payload006Serializer.INSTANCE);
    sr.register(Payload007.class, Payload007Serializer.INSTANCE);
    sr.register(Payload008.class, Payload008Serializer.INSTANCE);
    sr.register(Payload009.class, Payload009Serializer.INSTANCE);
    sr.register(Payload010.class, Payload010Serializer.INSTANCE);
    sr.register(Payload011.class, Payload011Serializer.INSTANCE);
    sr.register(Payload012.class, Payload012Serializer.INSTANCE);
    sr.register(Payload013.class, Payload013Serializer.INSTANCE);
    sr.register(Payload014.class, Payload014Serializer.INSTANCE);
    sr.register(Payload015.class, Payload015Serializer.INSTANCE);
    sr.register(Payload016.class, Payload016Serializer.INSTANCE);
    sr.register(Payload017.class, Payload017Serializer.INSTANCE);
    sr.register(Payload018.class, Payload018Serializer.INSTANCE);
    sr.register(Payload019.class, Payload019Serializer.INSTANCE);
    sr.register(FileNamer.class, FileNamerSerializer.INSTANCE);
    sr.register(Payload021.class, Payload021Serializer.INSTANCE);
    sr.register(Payload022.class, Payload022Serializer.INSTANCE);
    sr.register(Payload023.class, Payload023Serializer.INSTANCE);
    sr.register(Payload024.class, Payload024Serializer.INSTANCE);
    sr.register(Payload025.class, Payload025Serializer.INSTANCE);
    sr.register(Payload026.class, Payload026Serializer.INSTANCE);
    sr.register(Payload027.class, Payload027Serializer.INSTANCE);
    sr.register(Payload028.class, Payload028Serializer.INSTANCE);
    sr.register(Payload029.class, Payload029Serializer.INSTANCE);
    sr.register(Payload030.class, Payload030Serializer.INSTANCE);
    sr.register(Payload031.class, Payload031Serializer.INSTANCE);
    sr.register(Payload032.class, Payload032Serializer.INSTANCE);
    sr.register(Payload033.class, Payload033Serializer.INSTANCE);
    sr.register(Payload034.class, Payload034Serializer.INSTANCE);
    sr.register(Payload035.class, Payload035Serializer.INSTANCE);
    sr.register(Payload036.class, Payload036Serializer.INSTANCE);
    sr.register(Payload037.class, Payload037Serializer.INSTANCE);
    sr.register(Payload038.class, Payload038Serializer.INSTANCE);
    sr.register(Payload039.class, Payload039Serializer.INSTANCE);
    sr.register(Payload040.class, Payload040Serializer.INSTANCE);
    sr.register(Payload041.class, Payload041Serializer.INSTANCE);
    sr.register(Payload042.class, Payload042Serializer.INSTANCE);
    sr.register(Payload043.class, Payload043Serializer.INSTANCE);
    sr.register(Payload044.class, Payload044Serializer.INSTANCE);
    sr.register(Payload045.class, Payload045Serializer.INSTANCE);
    sr.register(Payload046.class, Payload046Serializer.INSTANCE);
    sr.register(Payload047.class, Payload047Serializer.INSTANCE);
    sr.register(Payload048.class, Payload048Serializer.INSTANCE);
    sr.register(Payload049.class, Payload049Serializer.INSTANCE);
    sr.register(Payload050.class, Payload050Serializer.INSTANCE);
    sr.register(Payload051.class, Payload051Serializer.INSTANCE);
    sr.register(Payload052.class, Payload052Serializer.INSTANCE);
    sr.register(Payload053.class, Payload053Serializer.INSTANCE);
    sr.register(Payload054.class, Payload054Serializer.INSTANCE);
    sr.register(Payload055.class, Payload055Serializer.INSTANCE);
    sr.register(Payload056.class, Payload056Serializer.INSTANCE);
    sr.register(Payload057.class, Payload057Serializer.INSTANCE);
    sr.register(Payload058.class, Payload058Serializer.INSTANCE);
    sr.register(Payload059.class, Payload059Serializer.INSTANCE);
    sr.register(Payload060.class, Payload060Serializer.INSTANCE);
    sr.register(Payload061.class, Payload061Serializer.INSTANCE);
    sr.register(Payload062.class, Payload062Serializer.INSTANCE);
    sr.register(Payload063.class, Payload063Serializer.INSTANCE);
    sr.register(Payload064.class, Payload064Serializer.INSTANCE);
    sr.register(Payload065.class, Payload065Serializer.INSTANCE);
    sr.register(Payload066.class, Payload066Serializer.INSTANCE);
    sr.register(Payload067.class, Payload067Serializer.INSTANCE);
    sr.register(
        AnchorProviders.class,
        AnchorProvidersSerializer.INSTANCE
    );
    sr.register(Payload069.class, Payload069Serializer.INSTANCE);
    sr.register(Payload070.class, Payload070Serializer.INSTANCE);
    sr.register(Payload071.class, Payload071Serializer.INSTANCE);
    sr.register(Payload072.class, Payload072Serializer.INSTANCE);
    sr.register(Payload073.class, Payload073Serializer.INSTANCE);
    sr.register(Payload074.class, Payload074Serializer.INSTANCE);
    sr.register(Payload075.class, Payload075Serializer.INSTANCE);
    sr.register(Payload076.class, Payload076Serializer.INSTANCE);
    sr.register(Payload077.class, Payload077Serializer.INSTANCE);
    sr.register(Payload078.class, Payload078Serializer.INSTANCE);
    sr.register(Payload079.class, Payload079Serializer.INSTANCE);
    sr.register(Payload080.class, Payload080Serializer.INSTANCE);
    sr.register(Payload081.class, Payload081Serializer.INSTANCE);
    sr.register(Payload082.class, Payload082Serializer.INSTANCE);
    sr.register(Payload083.class, Payload083Serializer.INSTANCE);
    sr.register(Payload084.class, Payload084Serializer.INSTANCE);
    sr.register(Payload085.class, Payload085Serializer.INSTANCE);
    sr.register(Payload086.class, Payload086Serializer.INSTANCE);
    sr.register(Payload087.class, Payload087Serializer.INSTANCE);
    sr.register(Payload088.class, Payload088Serializer.INSTANCE);
    sr.register(Payload089.class, Payload089Serializer.INSTANCE);
    sr.register(Payload090.class, Payload090Serializer.INSTANCE);
    sr.register(Payload091.class, Payload091Serializer.INSTANCE);
    sr.register(Payload092.class, Payload092Serializer.INSTANCE);
    sr.register(Payload093.class, Payload093Serializer.INSTANCE);
    sr.register(Payload094.class, Payload094Serializer.INSTANCE);
    sr.register(Payload095.class, Payload095Serializer.INSTANCE);
    sr.register(Payload096.class, Payload096Serializer.INSTANCE);
    sr.register(Payload097.class, Payload097Serializer.INSTANCE);
    sr.register(Payload098.class, Payload098Serializer.INSTANCE);
    sr.register(Payload099.class, Payload099Serializer.INSTANCE);
    sr.register(Payload100.class, Payload100Serializer.INSTANCE);
    sr.register(Payload101.class, Payload101Serializer.INSTANCE);
    sr.register(Payload102.class, Payload102Serializer.INSTANCE);
    sr.register(Payload103.class, Payload103Serializer.INSTANCE);
    sr.register(Payload104.class, Payload104Serializer.INSTANCE);
    sr.register(Payload105.class, Payload105Serializer.INSTANCE);
    sr.register(Payload106.class, Payload106Serializer.INSTANCE);
    sr.register(Payload107.class, Payload107Serializer.INSTANCE);
    sr.register(Payload108.class, Payload108Serializer.INSTANCE);
    sr.register(Payload109.class, Payload109Serializer.INSTANCE);
    sr.register(Payload110.class, Payload110Serializer.INSTANCE);
    sr.register(Payload111.class, Payload111Serializer.INSTANCE);
    sr.register(Payload112.class, Payload112Serializer.INSTANCE);
    sr.register(Payload113.class, Payload113Serializer.INSTANCE);
    sr.register(Payload114.class, Payload114Serializer.INSTANCE);
    sr.register(Payload115.class, Payload115Serializer.INSTANCE);
    sr.register(Payload116.class, Payload116Serializer.INSTANCE);
    // Entity115 sits in the sequence between Payload116 and Payload118. It is paired with
    // ProviderRegistration.INSTANCE rather than a serializer named after it.
    sr.register(
        Entity115.class,
        ProviderRegistration.INSTANCE
    );
    sr.register(Payload118.class, Payload118Serializer.INSTANCE);
    sr.register(Payload119.class, Payload119Serializer.INSTANCE);
    sr.register(Payload120.class, Payload120Serializer.INSTANCE);
    sr.register(Payload121.class, Payload121Serializer.INSTANCE);
    sr.register(Payload122.class, Payload122Serializer.INSTANCE);
    sr.register(Payload123.class, Payload123Serializer.INSTANCE);
    sr.register(Payload124.class, Payload124Serializer.INSTANCE);
    sr.register(Payload125.class, Payload125Serializer.INSTANCE);
    sr.register(Payload126.class, Payload126Serializer.INSTANCE);
    sr.register(Payload127.class, Payload127Serializer.INSTANCE);
    sr.register(Payload128.class, Payload128Serializer.INSTANCE);
    sr.register(Payload129.class, Payload129Serializer.INSTANCE);
    sr.register(Payload130.class, Payload130Serializer.INSTANCE);
    sr.register(Payload131.class, Payload131Serializer.INSTANCE);
    sr.register(Payload132.class, Payload132Serializer.INSTANCE);
    sr.register(Payload133.class, Payload133Serializer.INSTANCE);
    sr.register(Payload134.class, Payload134Serializer.INSTANCE);
    sr.register(Payload135.class, Payload135Serializer.INSTANCE);
    sr.register(Payload136.class, Payload136Serializer.INSTANCE);
    sr.register(Payload137.class, Payload137Serializer.INSTANCE);
    sr.register(Payload138.class, Payload138Serializer.INSTANCE);
    sr.register(Payload139.class, Payload139Serializer.INSTANCE);
    sr.register(Payload140.class, Payload140Serializer.INSTANCE);
    sr.register(Payload141.class, Payload141Serializer.INSTANCE);
  }

  /**
   * The class has no instance fields, so this instance and the four below behave identically. Each
   * is a separate object, however, so identity comparisons between them are false.
   */
  public static final ExpoRuntimeFactory INSTANCE = new ExpoRuntimeFactory();

  public static final ExpoRuntimeFactory SHARED_INSTANCE = new ExpoRuntimeFactory();

  public static final ExpoRuntimeFactory DEFAULT_INSTANCE = new ExpoRuntimeFactory();

  public static final ExpoRuntimeFactory COMMON_INSTANCE = new ExpoRuntimeFactory();

  public static final ExpoRuntimeFactory GLOBAL_INSTANCE = new ExpoRuntimeFactory();
}
