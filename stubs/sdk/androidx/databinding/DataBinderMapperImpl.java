// Stand-in for the androidx.databinding runtime (DataBinderMapperImpl, which the data binding
// compiler generates into the app): the root mapper that DataBindingUtil asks. It adds the app's
// own mapper, com.selrivo.youpu.binding2.ModuleDataBinderMapper, which lists the mappers of every
// module. The app mapper is named by string so that the stand-ins compile on their own.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    private static final String APP_MAPPER = "com.selrivo.youpu.binding2.ModuleDataBinderMapper";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("data binding mapper " + APP_MAPPER + " is missing", e);
        }
    }
}
